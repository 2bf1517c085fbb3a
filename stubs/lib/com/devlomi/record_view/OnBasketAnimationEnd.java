/*
 * Stand-in for the hold-to-record widget's cancel-animation listener (com.devlomi.record_view.OnBasketAnimationEnd).
 */
package com.devlomi.record_view;

public interface OnBasketAnimationEnd {
    void onAnimationEnd();
}
