/*
 * Extends the sign-up screen with what its annotations ask for: view binding, RestManager
 * injection, click wiring and thread switching. onCreate swaps in this activity's notifier, runs
 * init_, then super.onCreate, and the setContentView that follows fires onViewChanged to bind the
 * views, attach the two click listeners and call afterViews. Methods marked for the main thread
 * are overridden to run their base bodies through UiThreadExecutor, and postAccount is overridden
 * to run through BackgroundExecutor. IntentBuilder_ builds the Intent that starts this class and
 * carries no extras.
 */
package com.obvoro.mygeomarket.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.IconButton;
import android.widget.TextView;

import com.obvoro.mygeomarket.R;
import com.obvoro.mygeomarket.core.RestManager_;
import com.obvoro.mygeomarket.core.event.ResponseFetchedEvent;
import com.obvoro.mygeomarket.core.model.send.AccountRequest;
import com.obvoro.mygeomarket.ui.view.ProgressWheel;
import com.obvoro.mygeomarket.utils.rest.model.Response;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("unused")
public final class CreateAccountActivity_
    extends CreateAccountActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; every setContentView override fires it, and the call lands
     * in onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registrations during init_ and super.onCreate, including this activity's
        // own, go to this instance's notifier; the old one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate and setContentView because the no-title feature must be
        // requested before content is added.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The view fields are null until this call fires onViewChanged.
        setContentView(R.layout.layout_create_account);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        // T is inferred from the assignment, so a mismatched view class throws ClassCastException
        // at the caller.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The RestManager comes from RestManager_.getInstance_ with this activity as context, and
        // is in place before any click can reach postAccount.
        restManager = RestManager_.getInstance_(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later setContentView rebinds all fields and runs afterViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CreateAccountActivity_.IntentBuilder_ intent(Context context) {
        return new CreateAccountActivity_.IntentBuilder_(context);
    }

    public static CreateAccountActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CreateAccountActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null.
        firstName = ((EditText) hasViews.internalFindViewById(R.id.firstName));
        lastName = ((EditText) hasViews.internalFindViewById(R.id.lastName));
        email = ((EditText) hasViews.internalFindViewById(R.id.email));
        company = ((EditText) hasViews.internalFindViewById(R.id.company));
        password = ((EditText) hasViews.internalFindViewById(R.id.password));
        confirmPassword = ((EditText) hasViews.internalFindViewById(R.id.confirmPassword));
        tvCGU = ((TextView) hasViews.internalFindViewById(R.id.tvCGU));
        cbCGU = ((CheckBox) hasViews.internalFindViewById(R.id.cbCGU));
        buttonValidate = ((IconButton) hasViews.internalFindViewById(R.id.buttonValidate));
        progressWheel = ((ProgressWheel) hasViews.internalFindViewById(R.id.progressWheel));
        progressView = hasViews.internalFindViewById(R.id.progressView);
        {
            // tvCGU and buttonValidate are the only views given listeners; each click reaches the
            // matching override below, which defers the base handler to the main thread.
            View view = hasViews.internalFindViewById(R.id.tvCGU);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CreateAccountActivity_.this.tvCGUClicked();
                    }

                }
                );
            }
        }
        {
            View view_ = hasViews.internalFindViewById(R.id.buttonValidate);
            if (view_ != null) {
                view_.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CreateAccountActivity_.this.buttonValidateClicked();
                    }

                }
                );
            }
        }
        // Called after every field and listener is set.
        afterViews();
    }

    @Override
    public void tvCGUClicked() {
        // Passes the base body to the main thread with an empty id and zero delay; the other
        // main-thread overrides follow the same pattern, so they can be called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CreateAccountActivity_.super.tvCGUClicked();
            }

        }
        , 0);
    }

    @Override
    public void buttonValidateClicked() {
        // The field reads and checks of the base handler therefore run on the main thread, where
        // the EditText contents are read.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CreateAccountActivity_.super.buttonValidateClicked();
            }

        }
        , 0);
    }

    @Override
    public void requestFocus() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CreateAccountActivity_.super.requestFocus();
            }

        }
        , 0);
    }

    @Override
    public void onError(final Response response) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CreateAccountActivity_.super.onError(response);
            }

        }
        , 0);
    }

    @Override
    public void onSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CreateAccountActivity_.super.onSuccess();
            }

        }
        , 0);
    }

    @Override
    public void onRetrieveData(final ResponseFetchedEvent dataFetchedEvent, final boolean isCache) {
        // Whatever thread RestManager reports on, the base callback runs on the main thread here,
        // because it stops the spinner and may open dialogs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CreateAccountActivity_.super.onRetrieveData(dataFetchedEvent, isCache);
            }

        }
        , 0);
    }

    @Override
    public void onDataNotRetrieved(final Exception exception) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CreateAccountActivity_.super.onDataNotRetrieved(exception);
            }

        }
        , 0);
    }

    @Override
    public void postAccount(final AccountRequest accountRequest) {
        // Runs the base postAccount on a background thread under the task id "postAccount" with no
        // delay, so the click that leads here returns without waiting for the network call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("postAccount", 0L, "") {


            @Override
            public void execute() {
                try {
                    CreateAccountActivity_.super.postAccount(accountRequest);
                } catch (Throwable e) {
                    // Any throwable from the request goes to the process-wide default
                    // uncaught-exception handler instead of staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CreateAccountActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CreateAccountActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context and keeps the fragment so that a result
            // goes back to it.
            super(fragment.getActivity(), CreateAccountActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment launches for its own result, and an Activity context goes through
            // ActivityCompat with lastOptions; any other context starts without a result and
            // ignores requestCode.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Returned for further calls tied to the same context.
            return new PostActivityStarter(context);
        }

    }

}
