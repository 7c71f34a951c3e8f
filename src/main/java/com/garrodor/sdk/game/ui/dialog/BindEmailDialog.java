/*
 * Lets the current user bind, change or confirm an email address by means of a code sent by the
 * server. The mode set through setUse drives three things: the layout choices in onCreate, the
 * scene numbers sent with each request, and how dismiss behaves. The code button checks the typed
 * email and asks the server for a code; once the server accepts, a one-second Timer counts down
 * before another code may be requested. The confirm button sends email, code and the linked
 * account name to either the confirm or the bind endpoint. In ForRegister mode, dismiss keeps the
 * dialog open until binding succeeds or the user confirms giving up, then reports login or switch
 * success.
 */
package com.garrodor.sdk.game.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.common.util.KeyboardUtil;
import com.garrodor.sdk.component.common.util.PatternUtils;
import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.component.notification.NotificationCenter;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsHelpler;
import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.callback.SdkCallbackManager;
import com.garrodor.sdk.game.common.AccountStore;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.entity.Relationship;
import com.garrodor.sdk.game.entity.User;
import com.garrodor.sdk.game.network.HttpRequests;
import com.garrodor.sdk.game.ui.ViewBinder;
import com.garrodor.sdk.game.ui.activity.UserCenterActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 绑定邮箱弹窗
 */
public final class BindEmailDialog extends NavigationDialog implements View.OnClickListener {
  /**
   * Mode of the dialog, stored by setUse. onCreate switches on it and onClick calls equals on it,
   * so it has to be set before the dialog is created.
   */
  static public enum BindEmailUse {

    /// 注册账号后调用，此状态下弹窗必须绑定/跳过方可关闭
    ForRegister,

    /// 游戏内更新
    ForUpdate,

    /// 游戏内绑定，不包含更新逻辑
    ForBindOnly,

    /// 邮箱确认
    ForConfirmEmail,

    /// 更换邮箱提醒
    ForUpdateConfirm
  }

  /// 绑定、确认邮箱，获取验证码
  private interface BindEmailAPI {
    /**
     * Sent with scene 1 when binding and 3 when confirming, with user_name added in the confirm
     * case.
     */
    String API_NAME_GET_CODE = "user/fetch/code";

    /**
     * Sent with scene 1 for ForRegister and ForBindOnly, and scene 2 for ForUpdate and
     * ForUpdateConfirm.
     */
    String API_NAME_BIND_EMAIL = "user/bind/email";

    /**
     * Reached only in ForConfirmEmail mode, and always with scene 2.
     */
    String API_NAME_CONFIRM_EMAIL = "user/bind/email/confirm";
  }

  /**
   * These view fields are filled by ViewBinder.bind in onCreate from the layout names given, so
   * they can be used only after onCreate.
   */
  @ViewBinder.Bind(name = "et_email_code")
  private EditText emailCodeEditText;
  @ViewBinder.Bind(name = "btn_get_email_code")
  private Button getEmailCodeButton;

  @ViewBinder.Bind(name = "et_email")
  private EditText emailEditText;
  @ViewBinder.Bind(name = "tv_text")
  private TextView textView;

  @ViewBinder.Bind(name = "btn_confirm")
  private Button confirmButton;

  @ViewBinder.Bind(name = "btn_skip")
  private TextView skipButton;

  private ConfirmEmailListener confirmEmailListener;

  /**
   * Seconds left before another code may be requested. 0 means no countdown is running, and both
   * startCountDown and the code button do nothing while the value is above 0.
   */
  private int mSurplusDuration;

  /**
   * Drives the countdown ticks; it is null whenever no countdown runs.
   */
  private Timer mTimer;

  /**
   * Set only after the server accepts a bind. It lets dismiss close a ForRegister dialog without
   * the give-up prompt.
   */
  private boolean mIsBindSucceed;

  /**
   * Set once a countdown has stopped, so the next code request is traced as a resend rather than a
   * first send.
   */
  private boolean willReGetCode;

  private BindEmailUse mUse;

  public BindEmailDialog(Context context) {
    super(context);
  }

  /**
   * 绑定邮箱
   */
  private void bindEmail(int scene, Map<String, String> params, final String email) {

    // On success, the email returned in the response data, or the typed one if there is none, is
    // stored on the current user. mIsBindSucceed is then set before dismiss, so a ForRegister
    // dialog ends its flow instead of prompting. On a refused bind, the email field, which a
    // running countdown keeps disabled, is enabled again so the address can be corrected.
    HttpCallback callback = new HttpCallback() {

      @Override
      public void onError(Request request, Throwable throwable) {
        Hud.dismissLoading(getContext());

        LRAnalyticsHelpler.bindFailTrace(throwable.getMessage());
        Hud.showToast(BindEmailDialog.this.getContext(), throwable.getMessage());
      }

      @Override
      public void onResponse(Request request, HttpEntity entity) {
        Hud.dismissLoading(getContext());
        if (entity.isOk()) {   //绑定邮箱成功
          if (BindEmailUse.ForUpdate == mUse || mUse == BindEmailUse.ForUpdateConfirm) {
            Hud.showToast(BindEmailDialog.this.getContext(), R.string.lrg_update_bind_success);
          } else {
            Hud.showToast(BindEmailDialog.this.getContext(), R.string.lrg_bind_success);
          }
          LRAnalyticsHelpler.bindEmailSuccessTrace(AccountStore.getInstance().user.getId());

          String resultEmail = email;
          JSONObject data = entity.getJSONObjectData();
          if (data != null) {
            // optString falls back to the typed email when the data has no "email" key.
            resultEmail = data.optString("email", email);
          }
          AccountStore.getInstance().user.setEmail(resultEmail);
          mIsBindSucceed = true;
          dismiss();

        } else {
          Hud.showToast(BindEmailDialog.this.getContext(), entity.getMessage());
          LRAnalyticsHelpler.bindFailTrace(entity.getMessage());
          emailEditText.post(() -> BindEmailDialog.this.emailEditText.setEnabled(true));
        }
      }
    };
    HttpRequests.createRequest(BindEmailAPI.API_NAME_BIND_EMAIL)
                .addParam("scene", String.valueOf(scene))
                .addParams(params)
                .build()
                .execute(callback);
  }

  /**
   * 确认邮箱
   */
  private void confirmEmail(int scene, Map<String, String> params) {

    // Success closes the dialog and calls the listener only in ForConfirmEmail mode, the only mode
    // in which onClick calls this method. A network error shows its message but leaves the email
    // field as it was.
    HttpCallback callback = new HttpCallback() {

      @Override
      public void onError(Request request, Throwable throwable) {
        Hud.dismissLoading(getContext());
        Hud.showToast(BindEmailDialog.this.getContext(), throwable.getMessage());
      }

      @Override
      public void onResponse(Request request, HttpEntity entity) {
        Hud.dismissLoading(getContext());
        if (entity.isOk()) {   //确认邮箱成功
          if (BindEmailUse.ForConfirmEmail == mUse) {
            dismiss();
            if (confirmEmailListener != null) {
              confirmEmailListener.confirmSuccess();
            }
          }

        } else {
          Hud.showToast(BindEmailDialog.this.getContext(), entity.getMessage());
          LRAnalyticsHelpler.bindFailTrace(entity.getMessage());
          emailEditText.post(() -> BindEmailDialog.this.emailEditText.setEnabled(true));
        }
      }
    };
    HttpRequests.createRequest(BindEmailAPI.API_NAME_CONFIRM_EMAIL)
                .addParam("scene", String.valueOf(scene))
                .addParams(params)
                .build()
                .execute(callback);
  }

  /**
   * Does nothing while a countdown is active. The timer fires at once and then every 1000 ms. For
   * example, with a resource limit of 60, the button shows 60 down to 1, and on the 61st tick it
   * gets its original text back and stopCountDown runs. The email field is disabled so the address
   * cannot change while its code is pending, and the keyboard moves to the code field.
   */
  private void startCountDown() {
    if (mSurplusDuration > 0) {
      return;
    }
    mSurplusDuration = getInteger(R.integer.lrg_max_get_email_code_duration);
    mTimer = new Timer();
    mTimer.schedule(new TimerTask() {

      @Override
      public void run() {
        // TimerTask runs on the timer's own thread, so the counter and button text are only
        // touched inside a post to the button's UI thread.
        getEmailCodeButton.post(() -> {
          if (mSurplusDuration > 0) {
            getEmailCodeButton.setText(mSurplusDuration + getString(R.string.lrg_retry_after_x_seconds));
            mSurplusDuration--;
          } else {
            getEmailCodeButton.setText(R.string.lrg_get_email_code);
            stopCountDown();
          }
        });
      }
    }, 0, 1000);
    emailEditText.post(() -> {
      emailEditText.setEnabled(false);
      KeyboardUtil.show(getContext(), BindEmailDialog.this.emailCodeEditText);
    });
  }

  /**
   * The null check lets this run when no timer exists, as happens when dismiss calls it. Zeroing
   * the counter lets a new code be requested. The flag and the re-enabled email field are set on
   * the UI thread.
   */
  private void stopCountDown() {
    if (mTimer != null) mTimer.cancel();
    mTimer = null;
    mSurplusDuration = 0;
    emailEditText.post(() -> {
      willReGetCode = true;
      emailEditText.setEnabled(true);
    });
  }

  /**
   * Modes other than ForRegister close at once, and ForBindOnly also asks the user center to
   * reload its bind menus. In ForRegister mode, a successful bind closes every dialog tracked by
   * DialogManager and reports switch success if the SDK is ready, or login success if not. Without
   * a bind, it shows a prompt that cannot be cancelled by back or outside touch. Confirming the
   * prompt does the same closing and reporting; cancelling it only records a trace and leaves this
   * dialog open.
   */
  @Override
  public void dismiss() {
    if (BindEmailUse.ForRegister != mUse) {
      stopCountDown();
      super.dismiss();
      if (BindEmailUse.ForBindOnly == mUse) {
        NotificationCenter.getInstance().post(UserCenterActivity.ACTION_RELOAD_BIND_MENUS);
      }
      return;
    }
    if (mIsBindSucceed) {
      stopCountDown();
      super.dismiss();
      DialogManager.getInstance().popAll();
      if (SdkState.getInstance().ready) {
        SdkCallbackManager.getInstance().onSwitchSuccess(null);
      } else {
        SdkCallbackManager.getInstance().onLoginSuccess(null);
      }
      return;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setTitle(R.string.lrg_notice);
    builder.setMessage(R.string.lrg_give_up_bind_email_tips);
    builder.setCancelable(false);
    builder.setNegativeButton(R.string.lrg_confirm, (dialog, which) -> {
      stopCountDown();
      // Inside the lambda, super refers to the parent class's dismiss, not this override, so the
      // prompt is not shown again.
      super.dismiss();
      DialogManager.getInstance().popAll();
      if (SdkState.getInstance().ready) {
        SdkCallbackManager.getInstance().onSwitchSuccess(null);
      } else {
        SdkCallbackManager.getInstance().onLoginSuccess(null);
        User user = AccountStore.getInstance().user;
        if (user != null) {
          LRAnalyticsHelpler.bindLaterConfirmTrace(user.getId());
        } else {
          LRAnalyticsHelpler.bindLaterConfirmTrace("");
        }
      }
    });
    builder.setNeutralButton(R.string.lrg_cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        User user = AccountStore.getInstance().user;
        if (user != null) {
          LRAnalyticsHelpler.bindLaterCancelTrace(user.getId());
        } else {
          LRAnalyticsHelpler.bindLaterCancelTrace("");
        }
      }
    });
    builder.show();
  }

  public ConfirmEmailListener getConfirmEmailListener() {
    return confirmEmailListener;
  }

  @Override
  public void onClick(View v) {
    // Ignored while a countdown runs. The email must be non-empty and pass
    // PatternUtils.validateEmail, and the checks stop at the first failure with a toast and the
    // keyboard on the email field.
    if (getEmailCodeButton == v) {
      if (mSurplusDuration > 0) {
        return;
      }
      if (willReGetCode) {
        LRAnalyticsHelpler.resendCodeTrace();
      } else {
        LRAnalyticsHelpler.sendCodeTrace();
      }
      String email = emailEditText.getText().toString();
      if (TextUtils.isEmpty(email)) {
        Hud.showToast(getContext(), R.string.lrg_input_email_empty_tips);
        KeyboardUtil.show(getContext(), emailEditText);
        return;
      }
      if (!PatternUtils.validateEmail(email)) {
        Hud.showToast(getContext(), R.string.lrg_input_email_invalid_tips);
        KeyboardUtil.show(getContext(), emailEditText);
        return;
      }
      KeyboardUtil.hide(getContext(), emailEditText);

      // 发送验证码
      Map<String, String> params = new HashMap<>();
      params.put("email", email);

      Hud.showLoading(getContext());

      // For example, ForBindOnly sends scene 1 with the email only, while ForConfirmEmail sends
      // scene 3 with the linked account name as well.
      int scene = 1;    //绑定1，确认3
      if (mUse.equals(BindEmailUse.ForConfirmEmail)) {
        scene = 3;
        String registerEmail = "";
        if (SdkState.getInstance().hasRelationship()) {
          // The first relationship item whose id is 2 supplies its nickName as user_name.
          for (Relationship.Item item : SdkState.getInstance().relationship.items) {
            // 类型为2的关联账号
            if (2 == item.id) {
              registerEmail = item.nickName;
              break;
            }
          }
        }
        // The loading indicator shown just above is cleared here, because no request follows to
        // clear it.
        if (TextUtils.isEmpty(registerEmail)) {
          Hud.dismissLoading(getContext());
          Hud.showToast(getContext(), R.string.lrg_system_error);
          LRAnalyticsHelpler.bindFailTrace(getString(R.string.lrg_system_error));
          return;
        }

        params.put("user_name", registerEmail);
      }

      HttpCallback callback = new HttpCallback() {

        @Override
        public void onError(Request request, Throwable throwable) {
          Hud.dismissLoading(getContext());
          Hud.showToast(BindEmailDialog.this.getContext(), throwable.getMessage());
          LRAnalyticsHelpler.getCodeFailTrace(throwable.getMessage());
        }

        @Override
        public void onResponse(Request request, HttpEntity entity) {
          Hud.dismissLoading(getContext());
          if (entity.isOk()) {
            // The countdown starts only after the server accepts, so a failed send leaves the code
            // button usable at once.
            startCountDown();
          } else {
            Hud.showToast(BindEmailDialog.this.getContext(), entity.getMessage());
            LRAnalyticsHelpler.getCodeFailTrace(entity.getMessage());
            // 若验证码发送失败则允许修改
            emailEditText.post(() -> BindEmailDialog.this.emailEditText.setEnabled(true));
          }
        }
      };
      HttpRequests.createRequest(BindEmailAPI.API_NAME_GET_CODE)
                  .addParam("scene", String.valueOf(scene))
                  .addParams(params)
                  .build()
                  .execute(callback);
    } else if (confirmButton == v) {
      String email = emailEditText.getText().toString();
      if (TextUtils.isEmpty(email)) {
        Hud.showToast(getContext(), R.string.lrg_input_email_empty_tips);
        KeyboardUtil.show(getContext(), emailEditText);
        LRAnalyticsHelpler.bindFailTrace(getString(R.string.lrg_input_email_empty_tips));
        return;
      }
      if (!PatternUtils.validateEmail(email)) {
        Hud.showToast(getContext(), R.string.lrg_input_email_invalid_tips);
        LRAnalyticsHelpler.bindFailTrace(getString(R.string.lrg_input_email_invalid_tips));
        KeyboardUtil.show(getContext(), emailEditText);
        return;
      }
      String emailCode = emailCodeEditText.getText().toString();
      if (TextUtils.isEmpty(emailCode)) {
        Hud.showToast(getContext(), R.string.lrg_input_email_code_empty_tips);
        LRAnalyticsHelpler.bindFailTrace(getString(R.string.lrg_input_email_code_empty_tips));
        KeyboardUtil.show(getContext(), emailCodeEditText);
        return;
      }
      KeyboardUtil.hide(getContext(), emailEditText);
      KeyboardUtil.hide(getContext(), emailCodeEditText);

      // For example, ForRegister and ForBindOnly send scene 1, and each of the other three modes
      // sends 2.
      int scene = 1;    //绑定1，更新或确认2
      if (BindEmailUse.ForUpdate == mUse || BindEmailUse.ForConfirmEmail == mUse || BindEmailUse.ForUpdateConfirm == mUse) {
        scene = 2;
      }

      String registerEmail = "";
      if (SdkState.getInstance().hasRelationship()) {
        for (Relationship.Item item : SdkState.getInstance().relationship.items) {
          // 类型为2的关联账号
          if (2 == item.id) {
            registerEmail = item.nickName;
            break;
          }
        }
      }
      // No loading indicator is showing yet at this point, so nothing is dismissed before
      // returning.
      if (TextUtils.isEmpty(registerEmail)) {
        Hud.showToast(getContext(), R.string.lrg_system_error);
        LRAnalyticsHelpler.bindFailTrace(getString(R.string.lrg_system_error));
        return;
      }

      Map<String, String> params = new HashMap<>();
      params.put("email", email);
      params.put("code", emailCode);
      params.put("user_name", registerEmail);

      Hud.showLoading(getContext());
      // Only ForConfirmEmail goes to the confirm endpoint; every other mode binds, and only binds
      // are traced as a click.
      if (BindEmailUse.ForConfirmEmail == mUse) {
        confirmEmail(scene, params);
      } else {
        bindEmail(scene, params, email);
        LRAnalyticsHelpler.bindClickTrace();
      }
    } else if (skipButton == v) {
      User user = AccountStore.getInstance().user;
      if (user != null) {
        LRAnalyticsHelpler.bindLaterTrace(user.getId());
      } else {
        LRAnalyticsHelpler.bindLaterTrace("");
      }
      dismiss();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The current user's email is read without a null check, so a user must already be stored when
    // the dialog is created. A null mode would make the switch below throw.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.lrg_dialog_content_bind_email);
    ViewBinder.bind(this);
    String email = AccountStore.getInstance().user.getEmail();
    leftButton.setVisibility(View.GONE);
    // The left navigation button is hidden in every mode, and the right one only for ForRegister
    // and ForBindOnly. The three update and confirm modes show the current email when one exists
    // and hide skip, so skipping is offered only when registering or binding.
    switch (mUse) {
      case ForRegister:
        setTitle(R.string.lrg_bind_email);
        rightButton.setVisibility(View.GONE);
        break;
      case ForBindOnly:
        setTitle(R.string.lrg_bind_email);
        rightButton.setVisibility(View.GONE);
        break;
      case ForUpdate: {
        setTitle(R.string.lrg_update_bind_email);
        if (!TextUtils.isEmpty(email)) {
          textView.setVisibility(View.VISIBLE);
          textView.setText(getString(R.string.lrg_current_email) + email);
        }
        confirmButton.setText(getString(R.string.lrg_update_bind_email));
        skipButton.setVisibility(View.GONE);
      }
      break;
      case ForUpdateConfirm:
        setTitle(R.string.lrg_update_bind_email);
        if (!TextUtils.isEmpty(email)) {
          textView.setVisibility(View.VISIBLE);
          textView.setText(getString(R.string.lrg_current_email) + email);
        }
        if (mUse == BindEmailUse.ForUpdateConfirm) {
          emailEditText.setHint(getString(R.string.lrg_email_et_confirm_hint));
        }
        confirmButton.setText(getString(R.string.lrg_update_bind_email));
        skipButton.setVisibility(View.GONE);
        break;
      case ForConfirmEmail: {
        setTitle(R.string.lrg_update_bind_email);
        if (!TextUtils.isEmpty(email)) {
          textView.setVisibility(View.VISIBLE);
          textView.setText(getString(R.string.lrg_current_email) + email);
        }
        skipButton.setVisibility(View.GONE);
        confirmButton.setText(getString(R.string.lrg_confirm));
        emailEditText.setHint(getString(R.string.lrg_bind_email_check));
      }
      break;
    }

    getEmailCodeButton.setOnClickListener(this);
    confirmButton.setOnClickListener(this);
    skipButton.setOnClickListener(this);
    // Underlines the skip text so it reads as a link; setFlags replaces the paint's flags with
    // this one.
    skipButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
  }

  /**
   * The listener is called only after a successful confirm in ForConfirmEmail mode, just after the
   * dialog is dismissed.
   */
  public void setConfirmEmailListener(ConfirmEmailListener confirmEmailListener) {
    this.confirmEmailListener = confirmEmailListener;
  }

  /**
   * Must be called before the dialog is created, since onCreate and onClick read the mode.
   */
  public void setUse(BindEmailUse use) {
    mUse = use;
  }

  /**
   * 邮箱确认成功回调
   */
  public interface ConfirmEmailListener {

    void confirmSuccess();
  }
}
