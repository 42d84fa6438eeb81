/*
 * Card view that shows either a video player or an end card for one video ad item, swapping its
 * single child view. On construction it asks the callback whether this item's video was already
 * completed, then opens the end card if so and the player otherwise. When playback completes it
 * switches to the end card, and the end card's replay button goes back to the player. Close, back
 * and go actions are forwarded to the CardCallback.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tnkfactory.ad.pub.view.ViewUtils;

class VideoCardLayout extends CardAdLayout {
    
    /**
     * May be null; every use of it is guarded.
     */
    CardCallback callback = null;
    
    private Bitmap cardImage = null;
    /**
     * Near-black defaults, kept until setCardImage derives both colors from an image.
     */
    private int topColor = 0xFF101010;
    private int bottomColor = 0xFF101010;
    private int screenWidth = 720;
    private int screenHeight = 1280;
    
    VideoAdItem item = null;
    /**
     * Set once the video has been watched. While the player is shown it makes back return to the
     * end card instead of closing.
     */
    boolean endCardMode = false;
    
    private AdCardLayout endCard = null;
    private VideoAdView playerView = null;
    
    public VideoCardLayout(Context context, AdItem item, int width, int height, CardCallback callback) {
        super(context);
        // Wraps the generic AdItem in a VideoAdItem, which supplies the video URL and end card
        // type and style.
        this.item = new VideoAdItem( item );
        this.screenWidth = width;
        this.screenHeight = height;
        this.callback = callback;
        initialize();
    }
    
    private void initialize() {
        if( callback != null ) 
            endCardMode = callback.isVideoCompleted( item );
        showContent();
    }
    
    private void showContent() {
        if( endCardMode ) showEndCard(); 
        else playVideo();
    }
    
       @Override
    public void setCardImage(Bitmap image) {
        if( image != null ) {
               cardImage = image;
               // These two colors are later passed to the end card as its background colors.
               topColor = ViewUtils.getAverageColor( cardImage, 0, 10 );
               bottomColor = ViewUtils.getAverageColor( cardImage, 1, 10 );
               // If the end card already exists its image is updated now; otherwise showEndCard
               // picks up cardImage when it builds the card.
               if( endCard != null ) {
                   ImageView imageView = endCard.getImageView();
                   if( imageView != null ) imageView.setImageBitmap( cardImage );
               }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back press is consumed even when handleClose decides not to close.
        if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) {
            handleClose();
            return true;
        }
        return false;
    }

    final void close() {
        if( callback != null ) callback.onClose(0);
    }
    
    final void onGo() {
        if( callback != null ) callback.onGoClick();
    }
    
    final void handleClose() {
        if( endCardMode ) {
            // 200 is the view id that playVideo passes to VideoAdView.create. If the player is
            // showing during a replay, back returns to the end card; otherwise it closes the card.
            if( ViewFactory.findView(this, 200) != null ) showEndCard();
            else close();
        } else {
            // Before the video completes, closing is blocked while TnkStyle.AdVideo.noClose is
            // set.
            if( ! TnkStyle.AdVideo.noClose ) close();
        }
    }
        
    final void playVideo() {
        // Each call builds a new player, and removeAllViews below drops whichever player or end
        // card was shown before.
        playerView = VideoAdView.create(context, screenWidth, screenHeight, 200);
        
        VideoPlayerView playerWrapper = playerView.getMediaView();
        if( playerWrapper != null ) {
            // Completion of this player switches the layout to the end card.
            playerWrapper.setOnCompletionListener( new VideoCompletionListener(this) );
            playerWrapper.setPath( item.getVideoUrl() );
        }
        
        View closeButton = playerView.getCloseButton();
        if( closeButton != null ) closeButton.setOnClickListener( new PlayerCloseClickListener(this) );
        
        removeAllViews();
        addView(playerView);
    }
    
    final void showEndCard() {
        // Rebuilt on every switch from the player, so all content and listeners are set again each
        // time.
        endCard = AdCardLayout.create( context, screenWidth, screenHeight, item.endCardType, item.endCardStyle, 300 );
        
        ImageButton go = endCard.getReplayButton();
        if( go != null ) go.setOnClickListener( new PlayClickListener(this) );
        
        ImageButton close = endCard.getCloseButton();
        if( close != null ) close.setOnClickListener( new EndCardCloseListener(this) );
        
        // cardImage may still be null here; a later setCardImage call fills the image in.
        endCard.getImageView().setImageBitmap( cardImage );
        Bitmap iconImage = AdIconCache.getInstance().getImage( getContext(), item.getAppId(), 0 );
        endCard.setIconImage( iconImage );
        endCard.setTitle( item.getTitle() );
        endCard.setDescription( item.description );
        endCard.setStarRateImage( item.starRate );
        
        String actionText = item.getActionText( getContext() );
        // With no action text, the badge uses the configured default. The flag is true for app
        // ads, but with custom text only when the text is under 11 characters: a 7-character label
        // gives true, a 14-character one false. Web content always gets false.
        if( AdUtils.isEmpty( actionText ) ) {
            if( item.isWebContents() ) {
                endCard.setBadge( AdConfig.getInstance().defaultWebActionText, false );
            } else {
                endCard.setBadge( AdConfig.getInstance().defaultAppActionText, true );
            }
        } else {
            if( item.isWebContents() ) {
                endCard.setBadge( actionText, false );
            } else {
                endCard.setBadge( actionText, actionText.length() < 11 );
            }
        }
        
        endCard.setBackgroundColors( topColor, bottomColor );
        endCard.setGoClickListener( new GoClickListener(this) );
        
        removeAllViews();
        addView(endCard);
    }
}
