/*
 * Holds the tnkcpp settings as mutable properties with defaults; Builder sets them by chaining and
 * hands back its single instance.
 */
package com.tnkfactory.ad

/**
 * tnkcpp configuration.
 */
data class CppConfig(
    var tnkLayout: TnkLayout = TemplateLayoutUtils.getBlueTabStyle_01(),
    var visiblePopupBtn: Boolean = true,
    var listener: CppAdViewListener = object : CppAdViewListener() {}
) {

    class Builder {

        private val config = CppConfig()

        fun tnkLayout(tnkLayout: TnkLayout): Builder {
            config.tnkLayout = tnkLayout
            return this
        }

        fun visiblePopupBtn(visiblePopupBtn: Boolean): Builder {
            config.visiblePopupBtn = visiblePopupBtn
            return this
        }

        fun listener(listener: CppAdViewListener): Builder {
            config.listener = listener
            return this
        }

        /**
         * Returns the same object the setters changed, so later setter calls on this Builder still
         * alter it.
         */
        fun build(): CppConfig {
            return config
        }

    }

}
