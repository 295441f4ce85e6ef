/*
 * Screen contract for toasts, a loading dialog and a check that the host is finishing.
 */
package com.fenvato.common.base;

public interface LoadingView {

    void showToast(String text);

    void showToast(int id);

    void showLoading(String text, boolean isCanceledOnTouchOutside);

    void showLoading();

    void closeLoading();

    boolean isDistory();
}
