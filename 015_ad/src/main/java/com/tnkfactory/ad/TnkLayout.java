/*
 * Holds the layout resource ids and options for an ad wall and its list items, detail view, header
 * and footer, and moves them between components as a Parcelable. writeToParcel flattens the nested
 * AdWallLayout, ItemLayout, DetailLayout, HeaderLayout and FooterLayout objects into one stream of
 * ints. AdWallLayout(Parcel) reads that stream back in exactly the same order. Every field is a
 * plain int, so the two sequences must be kept in step by hand: any field added, removed or
 * reordered on one side must change the same way on the other.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

public class TnkLayout implements Parcelable {

	public static int IMAGE_NONE = 0;
	public static int IMAGE_PORTRAIT = 1;
	public static int IMAGE_LANDSCAPE = 2;
	public static int IMAGE_SCREENSHOT = 9;

	public AdWallLayout adwall = null;

	/**
	 * The whole read is delegated to AdWallLayout(Parcel), so the parcel must have been produced
	 * by writeToParcel in this class.
	 */
	public TnkLayout(Parcel in) {

		adwall = new AdWallLayout(in);

	}

	public TnkLayout() {

		// The new AdWallLayout builds all four sub-layouts with every int left at 0.
		adwall = new AdWallLayout();

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// There is no null check here; adwall and its item, detail, header and footer are
		// dereferenced directly, which works because both constructors create them.
		AdWallLayout alayout = this.adwall;
		
		// Field order must mirror AdWallLayout(Parcel): ad wall ints, item ints, item tag, detail
		// ints, detail tag, header, footer, then showFooter. Swapping two writeInt calls would
		// silently swap the values on read.
		dest.writeInt( alayout.numColumnsPortrait );
		dest.writeInt( alayout.numColumnsLandscape );
		dest.writeInt(alayout.layout);
		dest.writeInt(alayout.idTitle);
		dest.writeInt(alayout.idList);
		dest.writeInt(alayout.idClose);
		dest.writeInt(alayout.idHelpdesk);
		dest.writeInt(alayout.idPrivacy);

		ItemLayout ilayout = alayout.item;

		dest.writeInt(ilayout.layout);
		dest.writeInt(ilayout.height);
		dest.writeInt(ilayout.idIcon);
		dest.writeInt(ilayout.idTitle);
		dest.writeInt(ilayout.idSubtitle);
		dest.writeInt(ilayout.idTag);
		dest.writeInt(ilayout.idTagPoint);
		dest.writeInt(ilayout.idTagLabel);
		dest.writeInt(ilayout.bgItemEven);
		dest.writeInt(ilayout.bgItemOdd);
		dest.writeInt(ilayout.colorBg);

		// TagParam writes nothing, so it takes no parcel slots now; if it starts writing, its
		// readFromParcel must read the same number of values at the same point.
		ilayout.tag.writeToParcel(dest);

		DetailLayout dlayout = alayout.detail;

		dest.writeInt(dlayout.layout);
		dest.writeInt(dlayout.idIcon);
		dest.writeInt(dlayout.idTitle);
		dest.writeInt(dlayout.idSubtitle);
		dest.writeInt(dlayout.idTag);
		dest.writeInt(dlayout.idAction);
		dest.writeInt(dlayout.idConfirm);
		dest.writeInt(dlayout.idCancel);

		dest.writeInt(dlayout.idAppDesc);
		dest.writeInt(dlayout.idImage);
		dest.writeInt(dlayout.imgType);

		dlayout.tag.writeToParcel(dest);

		HeaderLayout hlayout = alayout.header;
		dest.writeInt(hlayout.layout);
		dest.writeInt(hlayout.idText);

		FooterLayout flayout = alayout.footer;
		dest.writeInt(flayout.layout);
		dest.writeInt(flayout.idHelpdesk);
		dest.writeInt(flayout.idPrivacy);

		// The boolean travels as an int, 1 for true and 0 for false.
		dest.writeInt(alayout.showFooter ? 1 : 0);

	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator<TnkLayout>() {
		
		@Override
		public TnkLayout createFromParcel(Parcel source) {
			return new TnkLayout(source);
		}

		@Override
		public TnkLayout[] newArray(int size) {
			return new TnkLayout[size];
		}
	};

	public static class AdWallLayout {
		
		public int numColumnsPortrait;
		public int numColumnsLandscape;
		
		public int layout;
		public int idTitle;
		public int idList;
		public int idClose;
		public int idHelpdesk;
		public int idPrivacy;

		public boolean showFooter;

		public HeaderLayout header;
		public FooterLayout footer;
		public DetailLayout detail;
		public ItemLayout item;

		/**
		 * Creating every sub-layout here keeps the fields non-null, which writeToParcel and the
		 * parcel constructor both rely on.
		 */
		AdWallLayout() {
			this.detail = new DetailLayout();
			this.item = new ItemLayout();
			this.header = new HeaderLayout();
			this.footer = new FooterLayout();
		}

		AdWallLayout(Parcel in) {
			// this() must run first so that item, detail, header and footer exist before their
			// fields are filled from the parcel.
			this();
			
			numColumnsPortrait = in.readInt();
			numColumnsLandscape = in.readInt();
			
			layout = in.readInt();
			idTitle = in.readInt();
			idList = in.readInt();
			idClose = in.readInt();
			idHelpdesk = in.readInt();
			idPrivacy = in.readInt();

			ItemLayout ilayout = this.item;

			ilayout.layout = in.readInt();
			ilayout.height = in.readInt();
			ilayout.idIcon = in.readInt();
			ilayout.idTitle = in.readInt();
			ilayout.idSubtitle = in.readInt();
			ilayout.idTag = in.readInt();
			ilayout.idTagPoint = in.readInt();
			ilayout.idTagLabel = in.readInt();
			ilayout.bgItemEven = in.readInt();
			ilayout.bgItemOdd = in.readInt();
			ilayout.colorBg = in.readInt();

			ilayout.tag.readFromParcel(in);

			DetailLayout dlayout = this.detail;

			dlayout.layout = in.readInt();
			dlayout.idIcon = in.readInt();
			dlayout.idTitle = in.readInt();
			dlayout.idSubtitle = in.readInt();
			dlayout.idTag = in.readInt();
			dlayout.idAction = in.readInt();
			dlayout.idConfirm = in.readInt();
			dlayout.idCancel = in.readInt();

			dlayout.idAppDesc = in.readInt();
			dlayout.idImage = in.readInt();
			dlayout.imgType = in.readInt();

			dlayout.tag.readFromParcel(in);

			HeaderLayout hlayout = this.header;
			hlayout.layout = in.readInt();
			hlayout.idText = in.readInt();

			FooterLayout flayout = this.footer;
			flayout.layout = in.readInt();
			flayout.idHelpdesk = in.readInt();
			flayout.idPrivacy = in.readInt();

			// Only the value 1 reads back as true; any other int gives false.
			this.showFooter = in.readInt() == 1 ? true : false;

		}

	}

	public static class ItemLayout {
		public int height;
		public int layout;
		public int idIcon;
		public int idTitle;
		public int idSubtitle;
		public int idTag; // layout
		public int idTagPoint;
		public int idTagLabel;
		public int bgItemEven;
		public int bgItemOdd;
		public int colorBg;
		public TagParam tag;

		ItemLayout() {
			this.tag = new TagParam();
		}
	}

	public static class TagParam {

		/**
		 * Both parcel hooks are empty, so a tag carries no state across a parcel.
		 */
		public TagParam() {
		}

		public void readFromParcel(Parcel in) {
		}

		public void writeToParcel(Parcel dest) {
		}
	}

	public static class DetailLayout {
		public int layout;
		public int idIcon;
		public int idTitle;
		public int idSubtitle;
		public int idTag;
		public int idAction;
		public int idConfirm;
		public int idCancel;
		public int idAppDesc;
		public int idImage;
		public int imgType;
		public TagParam tag;

		DetailLayout() {
			this.tag = new TagParam();
		}
	}

	public static class HeaderLayout {
		public int layout;
		public int idText;
	}

	public static class FooterLayout {
		public int layout;
		public int idHelpdesk;
		public int idPrivacy;

	}

}
