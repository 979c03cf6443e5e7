/*
 * Six-box numeric login screen. Each box moves focus forward on input and steps back on delete;
 * once all six hold text, their trimmed contents are joined into one code and posted through
 * SignInApi.login. On a verified response with data, the conference name and play info go into the
 * application's user object, and the whole response is passed as CLUB_NUM to
 * SignInOverOrUnstartActivity (status 0) or RecognitionActivity. Otherwise the server's error
 * message is shown. The inputs list fixes box order for every focus move.
 */
package com.wellatra.conference.signin.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.retrofitlibrary.networkapi.Api;
import com.example.retrofitlibrary.networkapi.RxSubscriber2;
import com.example.retrofitlibrary.networkapi.util.NetworkUtil;
import com.wellatra.common.base.activity.BaseActivity;
import com.wellatra.conference.signin.R;
import com.wellatra.conference.signin.SignInApplication;
import com.wellatra.conference.signin.common.api.SignInApi;
import com.wellatra.conference.signin.entity.LoginQuestEntity;
import com.wellatra.conference.signin.entity.LoginSponseEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity{
    private EditText firstInput, secondInput, thirdInput, fourthInput, fifthInput, sixthInput;
    private TextView errorNotice;
    /**
     * Boxes in display order; an entry's list index decides where focus moves next and where
     * digits land in the joined code.
     */
    private ArrayList<EditText> inputs;

    {
        // Instance initializer, so the list exists before onCreate fills it.
        inputs = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        firstInput = findViewById(R.id.etOne);
        secondInput = findViewById(R.id.etTwo);
        thirdInput = findViewById(R.id.etTree);
        fourthInput = findViewById(R.id.etFour);
        fifthInput = findViewById(R.id.etFive);
        sixthInput = findViewById(R.id.etSix);
        errorNotice = findViewById(R.id.tvErrorNotice);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Adding order must match the on-screen order, first box to sixth, since indexOf drives
        // focus moves and collectCodeDigits joins in this order.
        inputs.add(firstInput);
        inputs.add(secondInput);
        inputs.add(thirdInput);
        inputs.add(fourthInput);
        inputs.add(fifthInput);
        inputs.add(sixthInput);
        for (final EditText input : inputs) {
            bindInputBox(input);
        }
    }


    /**
     * Wires one box: a text watcher advances focus and submits when complete, a key listener
     * handles delete, and the input type restricts entry to masked digits.
     */
    public void bindInputBox(final EditText input) {
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    // The next box's index; for the sixth box this is 6, which fails the size
                    // check, so focus stays put.
                    int index = inputs.indexOf(input) + 1;
                    if (index >= 0 && index < inputs.size())
                        inputs.get(index).requestFocus();
                }
                // Runs on every text change, so any edit that leaves all six boxes filled sends a
                // new login request.
                if (allDigitsFilled()) {
                    submitLogin(collectCodeDigits());
                }
            }
        });

        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of a delete press is handled, so one press acts once.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isEmpty(input)) {
                        // Deleting in an empty box clears the previous box and moves there; for
                        // the first box the index is -1 and nothing happens.
                        int previousIndex = inputs.indexOf(input) - 1;
                        if (previousIndex>=0&&previousIndex < inputs.size()) {
                            final EditText previousInput = inputs.get(previousIndex);
                            previousInput.setText(null);
                            previousInput.requestFocus();
                        }
                    } else {
                        // Clearing a filled box fires its text watcher with empty text, which
                        // neither advances focus nor submits.
                        input.setText(null);
                    }
                }
                // Returning false lets the EditText still apply its default handling of the key.
                return false;
            }

        });
        // Numeric keyboard with password variation, so typed digits are masked.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    private void submitLogin(ArrayList<String> code) {
        LoginQuestEntity loginQuestEntity = new LoginQuestEntity();
        // Joins the digits in box order, for example ["1","2","3","4","5","6"] becomes "123456",
        // replacing the request's "999999" default.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < code.size(); i++) {
            sb.append(code.get(i));
        }
        loginQuestEntity.setLoginCode(sb.toString());
        // The request runs on an io thread and the result is delivered on the main thread, so
        // handleResponse can update views directly.
        Api.getDefault(SignInApi.class)
                .login(loginQuestEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber2<LoginSponseEntity>(this) {
                    @Override
                    protected void _onNext(LoginSponseEntity o) {
                        handleResponse(o);
                    }

                    @Override
                    protected void _onError(String code, String message) {

                    }

                    protected void handleResponse(LoginSponseEntity data) {
                        // Success needs both the library's network-data check and a non-null
                        // payload; otherwise the error notice shows the response's errmsg.
                        if (NetworkUtil.verifyNetworkData(LoginActivity.this, data) && data.getData() != null) {
                            updateErrorNotice(true, data);
                            navigateAfterLogin(data);
                        } else {
                            updateErrorNotice(false, data);
                        }
                    }
                });
    }

    private void openRecognition(ArrayList<String> code) {
        Intent intent = new Intent(this, RecognitionActivity.class);
        startActivity(intent);
    }

    /**
     * The status choice, the user-object update and the CLUB_NUM extra must all happen before
     * startActivity; finish then removes the login screen from the back stack.
     */
    private void navigateAfterLogin(LoginSponseEntity data) {
        Class<?> destination = data.getData().getStatus()==0?SignInOverOrUnstartActivity.class:RecognitionActivity.class;
        SignInApplication.getInstance().getUser().setConferenceName(data.getData().getCname());
        SignInApplication.getInstance().getUser().setPlayInfo(data.getData().getPlayInfo());
        Intent intent = new Intent(this, destination);
        // RecognitionActivity reads this same key with getSerializableExtra.
        intent.putExtra("CLUB_NUM",data);
        startActivity(intent);
        finish();
    }

    /**
     * Starts recognition with the response but, unlike navigateAfterLogin, ignores status and
     * keeps this screen open.
     */
    private void openRecognitionWithData(LoginSponseEntity data) {
        Intent intent = new Intent(this, RecognitionActivity.class);
        intent.putExtra("CLUB_NUM",data);
        startActivity(intent);
    }

    private void updateErrorNotice(boolean isLoginSuccess, LoginSponseEntity data) {
        if (isLoginSuccess) {
            errorNotice.setVisibility(View.GONE);
        } else {
            // Concatenating with "" hands setText a String.
            errorNotice.setText(data.getErrmsg() + "");
            errorNotice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Trimmed text of each box, in inputs order.
     */
    private ArrayList<String> collectCodeDigits() {
        ArrayList<String> code = new ArrayList<>();
        for (EditText input : inputs) {
            code.add(input.getText().toString().trim());
        }
        return code;
    }

    /**
     * False as soon as any box is empty; true only when all six have text.
     */
    public boolean allDigitsFilled() {
        for (EditText input : inputs) {
            if (isEmpty(input)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Text that is empty after trimming, such as a lone space, counts as empty.
     */
    public boolean isEmpty(EditText input) {
        return input.getText().toString().trim() == null || input.getText().toString().trim().length() <= 0;
    }
}
