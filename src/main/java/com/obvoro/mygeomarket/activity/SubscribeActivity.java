package com.obvoro.mygeomarket.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager;
import com.obvoro.mygeomarket.core.event.ResponseFetchedEvent;
import com.obvoro.mygeomarket.core.model.send.SubscriptionRequest;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.utils.ConnectionUtils;
import com.obvoro.mygeomarket.utils.ToastUtils;
import com.obvoro.mygeomarket.utils.cache.CacheManager;
import com.obvoro.mygeomarket.utils.cache.CacheStrategy;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Subscription screen: the subscribe button sends the request to the server and shows its answer.
 * Nothing here changes the account; only the server's profile says whether it is subscribed.
 * Start SubscribeActivity_, which binds the views and runs the callbacks on the UI thread.
 */
@EActivity(R.layout.layout_subscribe)
public class SubscribeActivity extends Activity implements CacheManager.CacheCallback<ResponseFetchedEvent> {

    /**
     * The one subscription this screen asks for.
     */
    static final String SUBSCRIPTION = "standard";

    @ViewById
    TextView tvSubscribeResult;

    @ViewById
    ProgressWheel progressWheel;

    @Bean
    RestManager restManager;

    @Click
    void buttonSubscribeClicked() {
        tvSubscribeResult.setVisibility(View.GONE);
        progressWheel.spin(true);
        restManager.postSubscription(CacheStrategy.NO_CACHE, new SubscriptionRequest(SUBSCRIPTION), this);
    }

    /**
     * The server took the request but no payment was made, so the subscription stays unpaid.
     */
    @Override
    @UiThread
    public void onRetrieveData(ResponseFetchedEvent event, boolean fromCache) {
        progressWheel.spin(false);
        showUnpaid();
    }

    /**
     * A "subscription needed" answer (402, code 980) also means unpaid; a lost session is handled
     * by ConnectionUtils; anything else shows the generic error.
     */
    @Override
    @UiThread
    public void onDataNotRetrieved(Exception exception) {
        progressWheel.spin(false);
        if (ConnectionUtils.needSubscribe(exception)) {
            showUnpaid();
        } else if (!ConnectionUtils.finishIfConnectionLost(this, exception)) {
            ToastUtils.showMessage(this, R.string.rest_errorGeneric);
        }
    }

    private void showUnpaid() {
        tvSubscribeResult.setText(R.string.subscription_unpaid);
        tvSubscribeResult.setVisibility(View.VISIBLE);
    }
}
