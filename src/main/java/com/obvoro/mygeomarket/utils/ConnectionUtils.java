/*
 * Classifies exceptions from REST calls and reacts to them in an activity. A lost session logs the
 * user out and returns to the connection screen, a subscription requirement shows a dialog leading
 * to the subscription screen, and an HTTP 500 shows a toast. finishIfConnectionLost applies the
 * three checks in that order and reports whether it handled the exception.
 */
package com.obvoro.mygeomarket.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.activity.ConnectionActivty_;
import com.obvoro.mygeomarket.activity.SubscribeActivity_;
import com.obvoro.mygeomarket.ui.CustomDialog;
import com.obvoro.mygeomarket.utils.cacheutils.UserCache;
import com.obvoro.mygeomarket.utils.rest.exception.ResponseException;

import org.springframework.web.client.HttpServerErrorException;

public class ConnectionUtils {

    /**
     * Status codes that mean the connection is lost; isConnectionLost compares them with
     * ResponseException.getStatus().
     */
    public enum ErrorConnection {
        ERROR_CONNECTION_1(971), ERROR_CONNECTION_2(972);

        private final int code;

        private ErrorConnection(int code) {
            this.code = code;
        }

    }

    /**
     * Returns false for any exception that is not a ResponseException.
     */
    public static boolean isConnectionLost(Exception exception) {
        boolean connectionLost = false;

        if (exception instanceof ResponseException) {
            ResponseException exceptionResponse = ((ResponseException) exception);
            for (ErrorConnection errorConnection : ErrorConnection.values()) {
                if (exceptionResponse.getStatus() == errorConnection.code) {
                    connectionLost = true;
                    break;
                }
            }
        }

        return connectionLost;
    }

    /**
     * True only for a ResponseException whose response has status 402 and message 980; other
     * exception types give false.
     */
    public static boolean needSubscribe(Exception exception) {
        boolean needSubscribe = false;

        if (exception instanceof ResponseException) {
            ResponseException exceptionResponse = ((ResponseException) exception);
            if (exceptionResponse.getResponse().getStatus() == 402 && exceptionResponse.getResponse().getMessage() == 980) {
                needSubscribe = true;
            }
        }
        return needSubscribe;
    }

    public static boolean isError500(Exception e) {
        // Matches only Spring's HttpServerErrorException with exactly 500; other 5xx codes give
        // false.
        return ((e instanceof HttpServerErrorException) && ((HttpServerErrorException) e).getStatusCode().value() == 500);
    }

    public static boolean finishIfConnectionLost(final Activity activity, Exception exception) {
        boolean connectionLost = isConnectionLost(exception);
        if (connectionLost) {
            // Tracking runs before the user cache is cleared because it reads the cached user.
            // Then the account and cache directory are removed before the connection screen
            // replaces this activity.
            TrackerCustom.getInstance(activity).trackConnectionLost(UserCache.getInstance(activity).getUser());
            ToastUtils.showMessage(activity, R.string.connection_lost);
            UserCache.getInstance(activity).remove();
            AccountManager.removeAccount(activity);
            // clear temporary file
            FileUtils.deleteCacheDir(activity);
            activity.startActivity(new Intent(activity, ConnectionActivty_.class));
            activity.finish();
            return true;
        } else if (needSubscribe(exception)) {
            if (activity != null) {
                ThreadUtils.executeOnUi(new Runnable() {
                    @Override
                    public void run() {
                        TrackerCustom.getInstance(activity).trackSubscription(UserCache.getInstance(activity).getUser());

                        final CustomDialog dialogSubscribe = new CustomDialog(activity);
                        dialogSubscribe.setIconAlert(activity.getResources().getDrawable(R.drawable.infos));
                        dialogSubscribe.setTitleAlert(activity.getString(R.string.feature_subscribe_info));
                        dialogSubscribe.setTextAlert(activity.getString(R.string.feature_subscribe));
                        dialogSubscribe.setYesSubscribe(true);
                        // Any dismissal opens the subscription screen, including the yes button,
                        // which only dismisses the dialog.
                        dialogSubscribe.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                SubscribeActivity_.intent(activity).start();
                            }
                        });
                        dialogSubscribe.onYesClicked(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogSubscribe.dismiss();
                            }
                        });
                        dialogSubscribe.show();
                    }
                });
                // With a null activity this branch does not return, so the method ends with false.
                return true;
            }
        } else if (isError500(exception)) {
            if (activity != null) {
                ToastUtils.showLongMessage(activity, activity.getString(R.string.unexpected_error));
            }
            // Returns true for a 500 even when activity is null and no toast is shown.
            return true;
        }
        return false;
    }

}
