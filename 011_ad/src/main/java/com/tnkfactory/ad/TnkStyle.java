/*
 * Holds a tree of text and background settings for the ad list and its dialogs, plus static
 * switches read by other code, and applies them to Android views. Each node links to its parent.
 * Text colour and size fall back up that chain when a node leaves them at 0, but background
 * settings do not. The tree flattens into a Parcel field by field, and each Parcel constructor
 * must read in exactly the order writeToParcel writes. Parent links are not written and are
 * rebuilt on reading. Built-in images are fetched as bytes by id, decoded once and kept in static
 * caches shared by every style.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TnkStyle
{
	/** Reward API (002): toast texts (string resource ids) after an install (CPI) or action (CPE) ad, 0 for none. */
	public static int resIdToastMessageCPI = 0;
	public static int resIdToastMessageCPE = 0;
	/** Reward API (002): the interstitial's style (logo mark, close button, window mode). */
	public static TnkAdInterstitialStyle AdInterstitial = new TnkAdInterstitialStyle();
	/** Reward API (002): privacy consent popup's agree button colours (0: default) and extra text. */
	public static int privacyAgreeBtnTextColor = 0;
	public static int privacyAgreeBtnColor = 0;
	public static String privacyExtraText = null;
	/** Reward API (002): the filter popup's check box drawable. */
	public static int filterPopupCheckButtonBgDrawableId = android.R.drawable.checkbox_off_background;
	/** Reward API (002): dim the screen behind the progress dialog. */
	public static boolean showProgressDim = false;
	/** Reward API (002): the offerwall activity's theme and its enter/leave animations (0: none). */
	public static int activityThemeId = 0;
	public static int showAdListAnim_Enter = 0, showAdListAnim_Exit = 0, finishAdListAnim_Enter = 0, finishAdListAnim_Exit = 0;

    /**
     * Style consulted by getTextColor and getTextSize when this node leaves those values unset.
     * Each container sets it right after building a child, and it is not parcelled.
     */
    public TnkStyle parent = null;
    
    /**
     * Drawable resource id. In setStyle a non-zero value wins over backgroundColor and over the
     * subclass's built-in drawable, and it is never taken from the parent.
     */
    public int background = 0;
    
    /**
     * ARGB colour used only when background is 0. Because 0 also means unset, fully transparent
     * black cannot be chosen here.
     */
    public int backgroundColor = 0;
    
    /**
     * ARGB text colour. 0 means the parent's colour is used instead.
     */
    public int textColor = 0;
    
    /**
     * Any value of 0 or less means the parent's size is used. setStyle treats the size as pixels
     * times fontScale, while applyTextStyle treats it as dp.
     */
    public int textSize = 0;
    
    /**
     * Parcelled along with the other base fields. HeaderStyle declares its own height field, which
     * hides this one.
     */
    public int height = LinearLayout.LayoutParams.WRAP_CONTENT;
    
    /**
     * Shared default style tree for the ad wall, built by the no-argument AdWallStyle constructor.
     * Any change to it is seen by every later reader.
     */
    public static TnkStyle.AdWallStyle AdWall = new TnkStyle.AdWallStyle();

    /** Video ad style: noClose hides the video's close button. */
    public static TnkAdVideoStyle AdVideo = new TnkAdVideoStyle();

    /**
     * Banner style: closeButtonVisible gives 018's BannerAdManager its close/info button;
     * showWatermark gives 003's BannerAdController the maker's logo under each banner.
     */
    public static final class AdBanner {
        public static boolean closeButtonVisible = true;
        public static boolean showWatermark = false;
    }

    
    /**
     * State sets for the list item StateListDrawable. STATE_NORMAL is empty, so it matches any
     * state and must be added after the others, because the first match wins.
     */
    private static final int[] STATE_PRESSED = new int[] { android.R.attr.state_pressed };
    
    private static final int[] STATE_FOCUSED = new int[] { android.R.attr.state_focused };
    
    private static final int[] STATE_NORMAL = new int[] {};

    /**
     * Unscaled list item padding. getListItemBackgroundDrawable multiplies it by screenScale and
     * truncates, so at 2.0 it becomes 34 px left and right and 28 px top and bottom.
     */
    private static final int LIST_PADDING_WIDTH = 17;

    private static final int LIST_PADDING_HEIGHT = 14;
    
    /**
     * The caches below are filled lazily. Once set, they keep the scale of the first context's
     * session for the life of the process.
     */
    private static Rect listItemPadding = null;

    private static Drawable listHeaderBackgroundDrawable = null;

    private static Rect tagBoxPadding = null;

    private static Drawable freeTagBoxDrawable = null;

    private static Drawable paidTagBoxDrawable = null;

    private static Drawable webTagBoxDrawable = null;

    private static Drawable instTagBoxDrawable = null;
    
    /**
     * Decoded bitmaps keyed by the decimal string of the resource id. getNinePatchDrawable and
     * getBitmapDrawable share it, so each image is decoded once.
     */
    private static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    TnkStyle()
    {
        // nothing
    }

    TnkStyle(Parcel in)
    {
        // Reads the five base ints in the same order that writeToParcel writes them.
        readFromParcel(in);
    }

    TnkStyle(Parcel parcel, TnkStyle style, TnkStyle style1)
    {
        this(parcel);
    }

    TnkStyle(TnkStyle style, TnkStyle style1)
    {
        this();
    }
    
    /**
     * Writes the five base fields in a fixed order. readFromParcel and every subclass Parcel
     * constructor rely on this order, so adding a field means changing both sides together.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.background);
        dest.writeInt(this.backgroundColor);
        dest.writeInt(this.textColor);
        dest.writeInt(this.textSize);
        dest.writeInt(this.height);
    }
    
    public void readFromParcel(Parcel src)
    {
        this.background = src.readInt();
        this.backgroundColor = src.readInt();
        this.textColor = src.readInt();
        this.textSize = src.readInt();
        this.height = src.readInt();
    }

    protected void setStyle(View view)
    {
        // background
        if (this.getBackground() != 0) {
            // CheckBox gets the image as its button drawable and ImageButton as its image; any
            // other view gets it as its background.
            if (view instanceof CheckBox) {
                ((CheckBox) view).setButtonDrawable(this.getBackground());
            } else if (view instanceof ImageButton) {
                ((ImageButton) view).setImageResource(this.getBackground());
            } else {
                view.setBackgroundResource(this.getBackground());
            }
        } else if (this.getBackgroundColor() != 0) {
            view.setBackgroundColor(this.getBackgroundColor());
        } else {
            Context context = view.getContext();
            // getBackgroundDrawable is called again for the setter. For list items each call
            // builds a new StateListDrawable, so the object tested here is not the one applied.
            if (this.getBackgroundDrawable(context) != null) {
                if (view instanceof CheckBox) {
                    ((CheckBox) view).setButtonDrawable(this.getBackgroundDrawable(context));
                } else if (view instanceof ImageButton) {
                    ((ImageButton) view).setImageDrawable(this.getBackgroundDrawable(context));
                } else {
                    view.setBackgroundDrawable(this.getBackgroundDrawable(context));
                }
            }
        }

        // text
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(this.getTextColor());
            // Size is in pixels scaled by the session font scale: a textSize of 16 with fontScale
            // 1.5 gives 24 px. The inherited value is used, so a chain that sets no size anywhere
            // gives 0.
            float scale = TnkCore.getInstance(view.getContext()).getSessionInfo().fontScale;
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize() * scale);
        }

    }

    /** The 6.x views' text style (018's AdDetailView): colour and size in dp, each from the nearest style in the chain that sets it. */
    protected final void applyTextStyle(TextView target) {
        // Unlike setStyle, size is given in dp with no fontScale factor, so a textSize of 14
        // renders as 14 dp whatever the session scale is.
        target.setTextColor(getTextColor());
        target.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSize());
    }

    /** The 6.x views' background: this style's own resource, else its colour; false when it sets neither. */
    protected final boolean applyBackground(View target) {
        // Reads the fields directly, so neither the parent chain nor getBackgroundDrawable is
        // consulted. A false return means the view's background was left untouched.
        if (background != 0) {
            target.setBackgroundResource(background);
            return true;
        } else if (backgroundColor != 0) {
            target.setBackgroundColor(backgroundColor);
            return true;
        }
        return false;
    }

    protected Drawable getBackgroundDrawable(Context context)
    {
        return null;
    }

    public int getBackground()
    {
        return this.background;
    }

    public int getBackgroundColor()
    {
        return this.backgroundColor;
    }

    public int getTextColor()
    {
        // 0 means unset, so the lookup walks up the parent links until a node has a non-zero
        // colour or there is no parent. For example, AdWall.Item holds 0 and reports AdWall's
        // 0xff000000.
        if (this.parent != null && this.textColor == 0) {
            return this.parent.getTextColor();
        }
        return this.textColor;
    }

    public int getTextSize()
    {
        // Same walk, but any value of 0 or less counts as unset. The root AdWallStyle holds 0, so
        // Dialog.Body, whose whole chain sets no size, reports 0.
        if (this.parent != null && this.textSize <= 0)
            return this.parent.getTextSize();
        return this.textSize;
    }

    protected static Drawable getListItemBackgroundDrawable(Context context)
    {
        // Padding is computed on the first call only. Later calls reuse it, even when they pass a
        // different context.
        if (listItemPadding == null) {
            float scale = TnkCore.getInstance(context).getSessionInfo().screenScale;
            listItemPadding = new Rect((int) (TnkStyle.LIST_PADDING_WIDTH * scale),
                    (int) (TnkStyle.LIST_PADDING_HEIGHT * scale),
                    (int) (TnkStyle.LIST_PADDING_WIDTH * scale),
                    (int) (TnkStyle.LIST_PADDING_HEIGHT * scale));
        }

        // A new StateListDrawable is built on every call, so views do not share drawable state;
        // its three nine-patches share one cached bitmap. Pressed and focused both use resource id
        // 7, and normal uses id 6.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(STATE_PRESSED, getNinePatchDrawable(context, 7, listItemPadding));
        drawable.addState(STATE_FOCUSED, getNinePatchDrawable(context, 7, listItemPadding));
        drawable.addState(STATE_NORMAL, getNinePatchDrawable(context, 6, listItemPadding));
        return drawable;
    }

    protected static Drawable getListHeaderBackgroundDrawable(Context context)
    {
        if (listHeaderBackgroundDrawable == null) {
            // Decoded once straight from the resource bytes, bypassing bitmapCache. The same
            // BitmapDrawable instance is returned to every header.
            byte[] bytes = Resources.getResources().getResourceBytes(5);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            listHeaderBackgroundDrawable = new BitmapDrawable(bitmap);
        }
        return listHeaderBackgroundDrawable;
    }

    private static Rect getTagBoxPadding(Context context)
    {
        if (tagBoxPadding == null) {
            float scale = TnkCore.getInstance(context).getSessionInfo().screenScale;
            // 6 by 2 units, scaled by screenScale and truncated: at 1.5 this gives 9 px
            // horizontally and 3 px vertically.
            int padding_x = (int) (6 * scale);
            int padding_y = (int) (2 * scale);
            tagBoxPadding = new Rect(padding_x, padding_y, padding_x, padding_y);
        }
        return tagBoxPadding;
    }

    protected static Drawable getFreeTagBoxDrawable(Context context)
    {
        // Each tag box drawable is built on first use, and that same instance is handed to every
        // later tag of that kind.
        if (freeTagBoxDrawable == null) {
            freeTagBoxDrawable = getNinePatchDrawable(context, 2,
                    getTagBoxPadding(context));
        }
        return freeTagBoxDrawable;
    }

    protected static Drawable getPaidTagBoxDrawable(Context context)
    {
        if (paidTagBoxDrawable == null) {
            paidTagBoxDrawable = getNinePatchDrawable(context, 4,
                    getTagBoxPadding(context));
        }
        return paidTagBoxDrawable;
    }

    protected static Drawable getWebTagBoxDrawable(Context context)
    {
        if (webTagBoxDrawable == null) {
            webTagBoxDrawable = getNinePatchDrawable(context, 1,
                    getTagBoxPadding(context));
        }
        return webTagBoxDrawable;
    }

    protected static Drawable getInstTagBoxDrawable(Context context)
    {
        if (instTagBoxDrawable == null) {
            instTagBoxDrawable = getNinePatchDrawable(context, 3,
                    getTagBoxPadding(context));
        }
        return instTagBoxDrawable;
    }

    public static Drawable getCoinIconDrawable(Context context)
    {
        // Returns a new BitmapDrawable on each call, wrapping the cached bitmap for id 10.
        return getBitmapDrawable(context, 10);
    }

    private static Drawable getNinePatchDrawable(Context context, int resName, Rect padding)
    {
        // On a cache miss the bytes are fetched and decoded. If there are no bytes, nothing is
        // cached and null is returned, so the next call tries again. When decoding yields null,
        // that null is stored, so later lookups still miss.
        Bitmap bitmap = bitmapCache.get(String.valueOf(resName));
        if (bitmap == null) {
            byte[] resBytes = Resources.getResources().getResourceBytes(resName);
            if (resBytes != null) {
                bitmap = BitmapFactory.decodeByteArray(resBytes, 0, resBytes.length);
                bitmapCache.put(String.valueOf(resName), bitmap);
            }
        }
        if (bitmap != null) {
            // The chunk is the nine-patch data carried by the decoded bitmap, and padding becomes
            // the drawable's content padding.
            byte[] chunk = bitmap.getNinePatchChunk();
            return new NinePatchDrawable(bitmap, chunk, padding, null);
        }
        return null;
    }

    /**
     * Uses the same cache and miss rules as getNinePatchDrawable, but returns a plain
     * BitmapDrawable with no padding.
     */
    private static Drawable getBitmapDrawable(Context context, int resName)
    {
        Bitmap bitmap = bitmapCache.get(String.valueOf(resName));
        if (bitmap == null) {
            byte[] resBytes = Resources.getResources().getResourceBytes(resName);
            if (resBytes != null) {
                bitmap = BitmapFactory.decodeByteArray(resBytes, 0, resBytes.length);
                bitmapCache.put(String.valueOf(resName), bitmap);
            }
        }

        if (bitmap != null)
            return new BitmapDrawable(bitmap);
        return null;
    }

    /*************************************************************************************************
     * AdWall Style
     *************************************************************************************************/
    public static class AdWallStyle extends TnkStyle implements Parcelable
    {
        /**
         * Child styles. Each has its parent set to this wall, so any text colour or size it leaves
         * unset comes from here.
         */
        public HeaderStyle Header = null;

        public ItemStyle Section = null;

        public ItemStyle Item = null;

        public DialogStyle Dialog = null;

        public TnkStyle CopyRight = null;

        /** The 6.x ad detail view's styles (018's AdDetailView): header, body with its tag, footer buttons. */
        public TnkAdDetailStyle Detail = null;
        
        /**
         * Divider settings, parcelled last after all the child styles.
         */
        public int dividerHeight = 0;
        
        public int dividerDrawable = 0;

        /**
         * Reads in exactly the order writeToParcel writes. Each child's constructor consumes its
         * own block of the Parcel, and every parent link is then pointed back at this object.
         */
        public AdWallStyle(Parcel in)
        {
            super(in);
            this.Header = new HeaderStyle(in);
            this.Header.parent = this;
            this.Section = new ItemStyle(in);
            this.Section.parent = this;
            this.Item = new ItemStyle(in);
            this.Item.parent = this;
            this.Dialog = new DialogStyle(in);
            this.Dialog.parent = this;
            this.CopyRight = new TnkStyle(in, null, null);
            this.CopyRight.parent = this;
            this.Detail = new TnkAdDetailStyle(in);
            this.Detail.parent = this;
            this.dividerHeight = in.readInt();
            this.dividerDrawable = in.readInt();
        }

        public AdWallStyle()
        {
            super();
            // Black text at the root, inherited by every node in the tree that has no colour of
            // its own.
            this.textColor = 0xff000000;
            
            this.Header = new HeaderStyle();
            this.Header.parent = this;
            // Overrides HeaderStyle's own default of 20.
            this.Header.textSize = 16;

            this.Section = new ItemStyle();
            this.Section.parent = this;
            // Section sets a size only on its Title. Its CorpText, Subtitle and Tag keep the sizes
            // ItemStyle gives them.
            this.Section.Title.textSize = 14;

            this.Item = new ItemStyle();
            this.Item.parent = this;

            this.Dialog = new DialogStyle();
            this.Dialog.parent = this;

            this.CopyRight = new TnkStyle(null, null);
            this.CopyRight.parent = this;
            this.CopyRight.textSize = 11;
            this.CopyRight.textColor = 0xff7c7c7c;

            this.Detail = new TnkAdDetailStyle();
            this.Detail.parent = this;
            
            // Because background stays 0, setStyle applies this colour rather than any built-in
            // drawable.
            this.backgroundColor = 0xffeaeaea;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // Children are written in the same order the Parcel constructor reads them, followed
            // by the two divider ints.
            super.writeToParcel(dest, 0);
            this.Header.writeToParcel(dest, 0);
            this.Section.writeToParcel(dest, 0);
            this.Item.writeToParcel(dest, 0);
            this.Dialog.writeToParcel(dest, 0);
            this.CopyRight.writeToParcel(dest, 0);
            this.Detail.writeToParcel(dest, 0);
            dest.writeInt(this.dividerHeight);
            dest.writeInt(this.dividerDrawable);
        }

        @Override
        public int describeContents()
        {
            // 0 means no file descriptors are held in the parcelled data.
            return 0;
        }

        /**
         * Required by Parcelable; it rebuilds the whole tree through the Parcel constructor.
         */
        public static final Parcelable.Creator<AdWallStyle> CREATOR = new Parcelable.Creator<AdWallStyle>() {

            @Override
            public AdWallStyle createFromParcel(Parcel source)
            {
                return new AdWallStyle(source);
            }

            @Override
            public AdWallStyle[] newArray(int size)
            {
                return new AdWallStyle[size];
            }

        };
    }

    /*************************************************************************************************
     * Header Style
     *************************************************************************************************/
    public static class HeaderStyle extends TnkStyle
    {
        /**
         * Hides the inherited height. super.writeToParcel still writes TnkStyle's height first and
         * then this one is written, so a Parcel carries both.
         */
        public int height = LinearLayout.LayoutParams.WRAP_CONTENT;

        public HeaderStyle(Parcel in)
        {
            super(in);
            this.height = in.readInt();
        }

        public HeaderStyle()
        {
            super();
            // Defaults of height 40, size 20 and white text. AdWallStyle later lowers the size to
            // 16.
            this.height = 40;
            this.textSize = 20;
            this.textColor = 0xffffffff;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, 0);
            dest.writeInt(this.height);
        }

        @Override
        protected Drawable getBackgroundDrawable(Context context)
        {
            // A header with neither a resource nor a colour falls back to the shared header
            // bitmap.
            return TnkStyle.getListHeaderBackgroundDrawable(context);
        }
    }

    /*************************************************************************************************
     * Item Style
     *************************************************************************************************/
    public static class ItemStyle extends TnkStyle
    {
        public TnkStyle Title = null;

        public TnkStyle CorpText = null;

        public TnkStyle Subtitle = null;

        public TagStyle Tag = null;
        
        /**
         * setStyle(View, int) uses the stripe resource or colour in place of the normal background
         * on odd rows. 0 means no stripe.
         */
        public int backgroundStripe = 0;
        
        public int backgroundColorStripe = 0;

        /**
         * Resource ids that are parcelled after Tag. 0 means none is set.
         */
        public int badgeNewDrawable = 0;

        public int badgeBestDrawable = 0;

        public int coinIconDrawable = 0;

        /**
         * The stripe fields are read last, matching writeToParcel, even though they are declared
         * before the badges.
         */
        public ItemStyle(Parcel in)
        {
            super(in);
            this.Title = new TnkStyle(in, null, null);
            this.Title.parent = this;
            this.CorpText = new TnkStyle(in, null, null);
            this.CorpText.parent = this;
            this.Subtitle = new TnkStyle(in, null, null);
            this.Subtitle.parent = this;
            this.Tag = new TagStyle(in);
            this.Tag.parent = this;
            this.badgeNewDrawable = in.readInt();
            this.badgeBestDrawable = in.readInt();
            this.coinIconDrawable = in.readInt();
            this.backgroundStripe = in.readInt();
            this.backgroundColorStripe = in.readInt();
        }

        public ItemStyle()
        {
            super();
            this.Title = new TnkStyle(null, null);
            this.Title.parent = this;
            this.Title.textSize = 16;
            this.Title.textColor = 0xff000000;
            
            this.CorpText = new TnkStyle(null, null);
            this.CorpText.parent = this;
            this.CorpText.textSize = 10;
            this.CorpText.textColor = 0xff7c7c7c;

            this.Subtitle = new TnkStyle(null, null);
            this.Subtitle.parent = this;
            this.Subtitle.textSize = 12;
            this.Subtitle.textColor = 0xffff871c;

            this.Tag = new TagStyle();
            this.Tag.parent = this;
            this.Tag.textSize = 10;

            this.badgeNewDrawable = 0;
            this.badgeBestDrawable = 0;
            this.coinIconDrawable = 0;
            this.backgroundStripe = 0;
            this.backgroundColorStripe = 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, 0);
            this.Title.writeToParcel(dest, 0);
            this.CorpText.writeToParcel(dest, 0);
            this.Subtitle.writeToParcel(dest, 0);
            this.Tag.writeToParcel(dest, 0);
            dest.writeInt(this.badgeNewDrawable);
            dest.writeInt(this.badgeBestDrawable);
            dest.writeInt(this.coinIconDrawable);
            dest.writeInt(this.backgroundStripe);
            dest.writeInt(this.backgroundColorStripe);
        }

        @Override
        protected Drawable getBackgroundDrawable(Context context)
        {
            // An item with neither a resource nor a colour gets the list item state-list
            // background, which reacts to pressed and focused states.
            return TnkStyle.getListItemBackgroundDrawable(context);
        }
        
        protected void setStyle(View view, final int row)
        {
            // Even rows take the normal style. Odd rows use the stripe resource, then the stripe
            // colour, and fall back to the normal style; text is not styled on the two stripe
            // paths. Row 3 with only backgroundColorStripe set gets that colour. Row -1 gives a
            // remainder of -1, so it also takes the stripe path.
            if(row % 2 == 0) { 
                setStyle(view);
            } else {
                // 줄무늬
                if(backgroundStripe != 0) {
                    view.setBackgroundResource(this.backgroundStripe);
                } else if(backgroundColorStripe != 0) {
                    view.setBackgroundColor(this.backgroundColorStripe);
                } else {
                    setStyle(view);
                }
            }
        }
    }

    /*************************************************************************************************
     * Body Style
     *************************************************************************************************/
    public static class BodyStyle extends TnkStyle
    {

        public BodyStyle(Parcel in)
        {
            super(in);
        }

        public BodyStyle()
        {
            super();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, 0);
        }

        @Override
        protected Drawable getBackgroundDrawable(Context context)
        {
            // There is no built-in fallback, so a body with neither a resource nor a colour keeps
            // the view's own background.
            return null;
        }
    }

    /*************************************************************************************************
     * Dialog Style
     *************************************************************************************************/
    public static class DialogStyle extends TnkStyle
    {
        public ItemStyle Header = null;

        public BodyStyle Body = null;

        public TnkStyle Button = null;

        public TnkStyle CancelButton = null;

        public TnkStyle Highlight = null;

        public DetailStyle Detail = null;

        public DialogStyle(Parcel in)
        {
            super(in);
            this.Header = new ItemStyle(in);
            this.Header.parent = this;
            this.Body = new BodyStyle(in);
            this.Body.parent = this;
            this.Button = new TnkStyle(in, null, null);
            this.Button.parent = this;
            this.CancelButton = new TnkStyle(in, null, null);
            this.CancelButton.parent = this;
            this.Highlight = new TnkStyle(in, null, null);
            this.Highlight.parent = this;
            this.Detail = new DetailStyle(in);
            this.Detail.parent = this;
        }

        public DialogStyle()
        {
            super();
            this.backgroundColor = 0xffececec;

            // The dialog header reuses ItemStyle with a black background and light texts. Its
            // parts already point to Header, so these explicit colours take precedence over
            // anything inherited.
            this.Header = new ItemStyle();
            this.Header.backgroundColor = 0xff000000;
            this.Header.Title.textColor = 0xffffffff;
            this.Header.CorpText.textColor = 0xffb8b8b8;
            this.Header.Subtitle.textColor = 0xffff871c;
            this.Header.parent = this;

            this.Body = new BodyStyle();
            this.Body.parent = this;

            this.Button = new TnkStyle(null, null);
            this.Button.parent = this;
            this.Button.textSize = 17;

            this.CancelButton = new TnkStyle(null, null);
            this.CancelButton.parent = this;
            this.CancelButton.textSize = 17;

            this.Highlight = new TnkStyle(null, null);
            this.Highlight.parent = this;
            this.Highlight.textSize = 17;
            this.Highlight.textColor = 0xff4c4e6c;

            this.Detail = new DetailStyle();
            this.Detail.parent = this;
            this.Detail.textSize = 14;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // The order here must match the DialogStyle Parcel constructor.
            super.writeToParcel(dest, 0);
            this.Header.writeToParcel(dest, 0);
            this.Body.writeToParcel(dest, 0);
            this.Button.writeToParcel(dest, 0);
            this.CancelButton.writeToParcel(dest, 0);
            this.Highlight.writeToParcel(dest, 0);
            this.Detail.writeToParcel(dest, 0);
        }
    }

    /*************************************************************************************************
     * Detail Style
     *************************************************************************************************/
    public static class DetailStyle extends TnkStyle
    {
        public DetailStyle(Parcel in)
        {
            super(in);
        }

        public DetailStyle()
        {
            super();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, 0);
        }

        @Override
        protected Drawable getBackgroundDrawable(Context context)
        {
            // Shares the list item state-list background with ItemStyle.
            return TnkStyle.getListItemBackgroundDrawable(context);
        }
    }

    /*************************************************************************************************
     * Tag Style
     *************************************************************************************************/
    public static class TagStyle extends TnkStyle
    {
        public TagBoxStyle Free = null;

        public TagBoxStyle Paid = null;

        public TagBoxStyle Web = null;

        public TagBoxStyle Confirm = null;

        public TagStyle(Parcel in)
        {
            super(in);
            this.Free = new TagBoxStyle(in);
            this.Free.parent = this;
            this.Paid = new TagBoxStyle(in);
            this.Paid.parent = this;
            this.Web = new TagBoxStyle(in);
            this.Web.parent = this;
            this.Confirm = new TagBoxStyle(in);
            this.Confirm.parent = this;
        }

        public TagStyle()
        {
            super();
            // The int selects the box image in TagBoxStyle.getBackgroundDrawable. Confirm uses
            // type 3, the image returned by getInstTagBoxDrawable.
            this.Free = new TagBoxStyle(0);
            this.Free.parent = this;
            this.Free.textColor = 0xffffffff;
            this.Free.textSize = 10;

            this.Paid = new TagBoxStyle(1);
            this.Paid.parent = this;
            this.Paid.textColor = 0xffffffff;
            this.Paid.textSize = 10;

            this.Web = new TagBoxStyle(2);
            this.Web.parent = this;
            this.Web.textColor = 0xffffffff;
            this.Web.textSize = 10;

            this.Confirm = new TagBoxStyle(3);
            this.Confirm.parent = this;
            this.Confirm.textColor = 0xffffffff;
            this.Confirm.textSize = 10;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, 0);
            this.Free.writeToParcel(dest, 0);
            this.Paid.writeToParcel(dest, 0);
            this.Web.writeToParcel(dest, 0);
            this.Confirm.writeToParcel(dest, 0);
        }
    }

    /*************************************************************************************************
     * Tag Box Style
     *************************************************************************************************/
    public static class TagBoxStyle extends TnkStyle
    {
        /**
         * Selects the built-in box image: 0 free, 1 paid, 2 web, 3 inst. It is parcelled after the
         * base fields.
         */
        int type = 0;

        public TagBoxStyle(Parcel in)
        {
            super(in);
            this.type = in.readInt();
        }

        public TagBoxStyle(int type)
        {
            super();
            this.type = type;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, 0);
            dest.writeInt(this.type);
        }

        @Override
        protected Drawable getBackgroundDrawable(Context context)
        {
            Drawable drawable = null;
            // Any other type returns null, so setStyle applies no drawable and the view keeps its
            // background.
            switch (this.type) {
            case 0:
                drawable = getFreeTagBoxDrawable(context);
                break;
            case 1:
                drawable = getPaidTagBoxDrawable(context);
                break;
            case 2:
                drawable = getWebTagBoxDrawable(context);
                break;
            case 3:
                drawable = getInstTagBoxDrawable(context);
                break;
            default:
                break;
            }
            return drawable;
        }
    }
}
