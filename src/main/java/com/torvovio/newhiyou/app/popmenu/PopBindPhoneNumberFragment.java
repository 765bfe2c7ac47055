/*
 * A popup that binds a phone number to the current user in two steps. First it asks the server to
 * send a one-time code to a ten-digit number, then it submits the four-digit code to confirm.
 * widgetClick routes the close, get-code and confirm taps that initView registers. Both requests
 * carry the user id, the fixed country value "91" and the typed number. Requesting a code disables
 * the get-code button, and onCountEvent re-enables it after counting down the shared countdown
 * field on each CountEvent received while the fragment is resumed.
 */
package com.torvovio.newhiyou.app.popmenu;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api.ApiRequest;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.base.BaseFragment;
import com.torvovio.newhiyou.app.main.mine.CountEvent;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.KKToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

public class PopBindPhoneNumberFragment extends BaseFragment {
    /**
     * Read again by both requests, so a number edited between asking for the code and confirming
     * is sent as it now reads.
     */
    public EditText phoneNumberInput;
    public EditText verifyCodeInput;
    public TextView confirmView;
    public TextView getCodeView;
    /**
     * Seconds left before another code can be requested. It only changes while getCodeView is
     * disabled and is reset to 60 when it reaches zero.
     */
    public int countdown = 60;

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.tv_get_code:
                if (isPhoneNumberValid()) {
                    // Disabling the button is what starts the countdown, because onCountEvent only
                    // counts while it is disabled. The button stays disabled when the send request
                    // fails, until the countdown runs out. With countdown at 60 the label reads
                    // "60s".
                    getCodeView.setEnabled(false);
                    getCodeView.setText(String.format(Locale.getDefault(), "%02ds", countdown));
                    MReqeust req = new MReqeust();
                    req.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
                    req.addParam("phone_country", "91");
                    req.addParam("phone_number", phoneNumberInput.getText().toString());
                    ApiRequest.post("https://api.chatapp.example/tool/send_sms", req, new MCallback() {
                        @Override
                        public void success(String json) {
                            KKToast.show("OTP Sending", 4);
                        }

                        @Override
                        public void onError(int errno, String errmsg) {
                            super.onError(errno, errmsg);
                            KKToast.show("Error，try later", 4);
                        }

                        @Override
                        public void onFinshed() {
                        }
                    });
                } else {
                    KKToast.show("Wrong Phone Number", 4);
                }
                break;
            case R.id.tv_ok:
                if (isPhoneNumberValid()) {
                    // The code must be exactly four characters. The confirm button is already
                    // enabled at one character, so codes of one to three characters reach this
                    // check and show the message.
                    if (verifyCodeInput.getText().toString().length() == 4) {
                        MReqeust req = new MReqeust();
                        req.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
                        req.addParam("phone_country", "91");
                        req.addParam("phone_number", phoneNumberInput.getText().toString());
                        req.addParam("code", verifyCodeInput.getText().toString());
                        ApiRequest.post("https://api.chatapp.example/tool/verify_sms", req, new MCallback() {
                            @Override
                            public void success(String json) {
                                KKToast.show("Binding Success", 4);
                                // Reloads the current user's own info with no callback, then
                                // closes the popup if it is still attached.
                                UserManager.getInstance().requestMineUserInfo(null);
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }
                            }

                            @Override
                            public void onError(int errno, String errmsg) {
                                super.onError(errno, errmsg);
                                KKToast.show("Error，try later", 4);
                            }

                            @Override
                            public void onFinshed() {
                            }
                        });
                    } else {
                        KKToast.show("Wrong Verify Code", 4);
                    }
                } else {
                    KKToast.show("Wrong Phone Number", 4);
                }
                break;
        }
    }

    /**
     * Only the length decides: any text of exactly 10 characters passes, for example 9876543210,
     * while 9 or 11 characters fail.
     */
    public final boolean isPhoneNumberValid() {
        return phoneNumberInput.getText().toString().length() == 10;
    }

    @Override
    public String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    public void afterRequestPermission(int requestCode, boolean isAllGranted) {
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_pop_bind_phone;
    }

    @Override
    public void initArgs(Bundle bundle) {
    }

    @Override
    public void initView() {
        phoneNumberInput = (EditText) findView(R.id.et_number);
        verifyCodeInput = (EditText) findView(R.id.et_verify);
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Confirm is enabled as soon as any code text exists; the exact four-character
                // check waits until the tap.
                confirmView.setEnabled(verifyCodeInput.getText().toString().length() > 0);
            }
        });
        getCodeView = (TextView) findView(R.id.tv_get_code);
        confirmView = (TextView) findView(R.id.tv_ok);
        // Starts disabled because the code field begins empty and the watcher only runs on edits.
        confirmView.setEnabled(false);
        findView(R.id.img_close).setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means ticks posted while paused are
        // not delivered, so the countdown stops while the popup is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    // Each count event advances the resend countdown while the button is disabled
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountEvent(CountEvent countEvent) {
        if (!getCodeView.isEnabled()) {
            countdown--;
            // On the tick that takes countdown from 1 to 0, it resets to 60 and the label returns
            // to "Get Code". A value of 5 shows as "05s" through %02d.
            if (countdown <= 0) {
                countdown = 60;
                getCodeView.setEnabled(true);
                getCodeView.setText("Get Code");
            } else {
                getCodeView.setText(String.format(Locale.getDefault(), "%02ds", countdown));
            }
        }
    }
}
