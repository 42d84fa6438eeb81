package com.tnkfactory.ad

/**
 * tnkcpp view event listener.
 *
 * Override the callbacks you want to receive; all of them do nothing by default.
 */
abstract class CppAdViewListener {
    /**
     * onClickMenu below takes a nullable id, so overrides must handle null.
     */
    open fun onCancel() {}

    open fun onDismiss() {}

    open fun onClickMenu(id: CppMainViewId?) {}
}
