/*
 * Generic over the SDK view type, so a handler receives that view without a cast.
 */
package com.lorlabex.common.view.interfaces;

import android.view.View;

/**
 * A click on one of an SDK view's controls: the SDK view, then the control clicked.
 */
public interface OnKGClickListener<T> {

    void onClick(T view, View clicked);
}
