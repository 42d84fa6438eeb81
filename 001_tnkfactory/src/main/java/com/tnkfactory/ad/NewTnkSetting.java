package com.tnkfactory.ad;

import android.content.Context;

/**
 * Holds the layout used when the dialog opens an ad list. Instances come only from
 * Builder.build().
 */
public class NewTnkSetting {
    private Context context;
    private TnkLayout mTnkLayout = TemplateLayoutUtils.getRedTabStyle_01();

    public static class Builder {
        private Context context;
        private TnkLayout mTnkLayout;
        private String placement_id;

        public Builder(Context context) {

            this.context = context;
        }

        /**
         * Passing null selects the blue style 1 layout, so after this call the builder's layout is
         * never null.
         */
        public Builder setTnkLayout(TnkLayout tnkLayout) {
            this.mTnkLayout = tnkLayout;
            // 입력받은 타일레이아웃이 없으면 기본 싯팅(블루스타일1) 적용
            if (mTnkLayout == null) {
                mTnkLayout = TemplateLayoutUtils.getBlueStyle_01();
            }
            return this;
        }



        public NewTnkSetting build() {
            return new NewTnkSetting(this);
        }
    }

    /*
     * 타일레이아웃
     */
    protected TnkLayout getTnkLayout() {
        return mTnkLayout;
    }

    private NewTnkSetting(Builder builder) {
        this.context = builder.context;
        // The builder's layout replaces the field's initial red-tab value. If setTnkLayout was
        // never called it is null, and the red-tab value is kept.
        if (builder.mTnkLayout != null) {
            this.mTnkLayout = builder.mTnkLayout;
        }

    }
}
