/*
 * Lets the user pick a security question and enter its answer for app lock recovery. onCreate sets
 * the layout, then the title bar, then setupViews. setupViews shows the stored question, or the
 * first one from R.array.retrieve_pwd_questions, and decrypts any stored answer into the edit
 * field. Tapping the question row opens ChooseQuestionsDialogFragment, which lists the questions
 * with the current one checked and returns the choice through showQuestion. Save stores the
 * trimmed question and answer through LockCrypto.saveEncryptedKey and closes the screen; a blank
 * answer shakes the field instead.
 */
package com.lorririx.boost.applock.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import app.ui.dialog.BaseDialogFragment;
import app.lock.apps.LockCrypto;
import app.lock.settings.AppLockSettings;

/**
 * Class: SecurityQuestionActivity
 * 密保问题设置
 *
 */
public class SecurityQuestionActivity extends AppLockSecureBaseActivity {

    public TextView questionView;
    public EditText answerView;

    /**
     * Shared source for the default in setupViews and for the chooser list; setupViews reads index
     * 0, so the array must not be empty.
     */
    public static String[] getQuestions(final Context ctx) {
        return ctx.getResources().getStringArray(R.array.retrieve_pwd_questions);
    }

    /**
     * Class: ChooseQuestionsDialogFragment
     * 选择问题
     *
     */
    public static class ChooseQuestionsDialogFragment extends BaseDialogFragment<SecurityQuestionActivity> {

        public static ChooseQuestionsDialogFragment newInstance() {
            return new ChooseQuestionsDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Items are numbered by their array position, so the which value passed to onClick
            // indexes the same entry in items.
            String[] questions = getQuestions(getContext());

            List<ListItem> items = new ArrayList<>(questions.length);
            int index = 0;
            SecurityQuestionActivity host = getHostActivity();
            // Without a host, current is null; equals(null) is false, so no item is checked.
            String current = (null != host) ? host.questionView.getText().toString() : null;
            for (final String question : questions) {
                ListItem item = new ListItem(index, question);
                // The question currently shown is pre-checked.
                item.checked = question.equals(current);
                items.add(item);

                index += 1;
            }

            AlertBuilder builder = new AlertBuilder(getContext());
            builder.setTitle(R.string.question);
            // The listener keeps the same items list, so it can turn the clicked position back
            // into a question title.
            builder.setItems(items, new QuestionSelectListener(items));

            return builder.create();
        }

        public class QuestionSelectListener implements DialogInterface.OnClickListener {
            public final List questions;

            public QuestionSelectListener(final List questions) {
                this.questions = questions;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If the host is gone, the pick is ignored, but the dialog is still dismissed.
                SecurityQuestionActivity activity = getHostActivity();
                if (null != activity)
                    activity.showQuestion(((ListItem) questions.get(which)).title.toString());
                dismiss();
            }
        }

    }

    public final void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configure = titleBar.getConfigure();
        configure.setTitleRes(TitleBar.TitleMode.View, R.string.title_set_security_question);
        configure.setDefaultLeftButton(new BackClickListener());
        configure.apply();
    }

    /**
     * A newly picked question clears the old answer and moves focus to the answer field.
     */
    public void showQuestion(String title) {
        questionView.setText(title);

        answerView.requestFocus();
        answerView.setText(null);
    }

    public final void setupViews() {
        findViewById(R.id.v_question).setOnClickListener(new ChooseQuestionClickListener());

        questionView = findViewById(R.id.tv_question);
        String question = AppLockSettings.getSecurityQuestion(this);
        // Null means no question has been saved yet.
        if (question == null)   // 默认第一个问题
            question = getQuestions(this)[0];
        questionView.setText(question);

        answerView = findViewById(R.id.et_answer);
        String ansEncrypted = AppLockSettings.getEncryptedSecurityAnswer(this);
        String answer = null;
        // The answer is decrypted only when a non-empty value is stored; otherwise the field is
        // set to null and shows as empty.
        if (!TextUtils.isEmpty(ansEncrypted))
            answer = LockCrypto.decrypt(ansEncrypted);
        answerView.setText(answer);

        findViewById(R.id.btn_save).setOnClickListener(new SaveAnswerClickListener());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because setupTitleBar and setupViews both look up views in
        // it.
        setContentView(R.layout.activity_applock_security_question);

        setupTitleBar();

        setupViews();
    }

    public class ChooseQuestionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ChooseQuestionsDialogFragment.newInstance()
                    .showDialog(SecurityQuestionActivity.this, "ChooseQuestionsDialogFragment");
        }
    }

    public class SaveAnswerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Trimmed, so an answer of only spaces counts as empty and triggers the shake.
            String ans = answerView.getText().toString().trim();
            if (ans.length() > 0) {
                // The question is saved as its currently shown text, and both values are trimmed
                // again before saving.
                LockCrypto.saveEncryptedKey(SecurityQuestionActivity.this, questionView.getText().toString().trim(), answerView.getText().toString().trim());
                finish();
            } else {
                answerView.startAnimation(AnimationUtils.loadAnimation(SecurityQuestionActivity.this, R.anim.th_shake));
            }
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
