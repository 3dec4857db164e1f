/*
 * Tests the interview answer options. Text, single-choice and date-picker answers each become one
 * form part named after the option, in the order addParameters is called. A rebuilt checkbox list
 * reports the answer it shows, not the ticks made on the old views. JSON options are read as the
 * subclass their "type" names. Views are built under a themed context, and a recording
 * ChatQuestionHandler captures what the single choice submits on click.
 */
package com.obvotix.hocknfinder.pojo.interview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.json.JsonConverter;
import com.obvotix.hocknfinder.pojo.interview.option.AbstractOption;
import com.obvotix.hocknfinder.pojo.interview.option.ButtonOption;
import com.obvotix.hocknfinder.pojo.interview.option.DatePickerOption;
import com.obvotix.hocknfinder.pojo.interview.option.LabelValuePair;
import com.obvotix.hocknfinder.pojo.interview.option.MultipleChoiceOption;
import com.obvotix.hocknfinder.pojo.interview.option.SingleChoiceOption;
import com.obvotix.hocknfinder.pojo.interview.option.TextOption;
import com.obvotix.hocknfinder.viewHelper.interview.ChatQuestionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import okhttp3.MultipartBody;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class InterviewOptionTest {

    private static LabelValuePair pair(String label, String value) {
        LabelValuePair p = new LabelValuePair();
        p.setLabel(label);
        p.setValue(value);
        return p;
    }

    /**
     * The part's body is written into an okio Buffer and read back as UTF-8 to compare its text.
     */
    private static String body(MultipartBody.Part part) throws Exception {
        Buffer buffer = new Buffer();
        part.body().writeTo(buffer);
        return buffer.readUtf8();
    }

    @Test
    public void answersBecomeOneFormPartEachUnderTheOptionName() throws Exception {
        LinearLayout parent = new LinearLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        final List<AbstractOption> submitted = new ArrayList<>();
        // Only submitAnswer records anything. The test needs to know which options submit
        // themselves when clicked.
        ChatQuestionHandler handler = new ChatQuestionHandler() {
            public void submitAnswer(AbstractOption answer) { submitted.add(answer); }
            public void onButtonClicked(String clickAction, ButtonOption option) {}
            public void requestFileUpload(String title, String type, ResultCallback<Uri> callback) {}
        };

        TextOption text = new TextOption();
        text.setName("email");
        text.setInputType(TextOption.EMAIL);
        // getView inflates the text field into parent. The address is typed afterwards, and
        // addParameters reads it from that view.
        text.getView(parent, AbstractOption.LIGHT, null);
        ((EditText) parent.findViewById(R.id.text)).setText("anna@example.org");

        SingleChoiceOption choice = new SingleChoiceOption();
        choice.setName("shift");
        choice.setHandler(handler);
        choice.setValues(Arrays.asList(pair("Mornings", "am"), pair("Evenings", "pm")));
        LinearLayout buttons = new LinearLayout(parent.getContext());
        choice.getView(buttons, AbstractOption.LIGHT, null);
        // Child 1 is the Evenings button. Clicking it submits the choice through the handler and
        // sets its value to "pm".
        buttons.getChildAt(1).performClick();

        DatePickerOption date = new DatePickerOption();
        date.setName("start");
        // GregorianCalendar months count from 0, so month 2 is the third month. That is why the
        // form part below reads 03.
        date.setAnswer(new GregorianCalendar(2020, 2, 5).getTime());

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        text.addParameters(builder, null);
        choice.addParameters(builder, null);
        date.addParameters(builder, null);
        MultipartBody body = builder.build();

        // Only the clicked choice reached the handler. Typing text or setting a date submits
        // nothing on its own.
        assertEquals(Arrays.<AbstractOption>asList(choice), submitted);
        // Parts keep the order addParameters was called in, so indexes 0, 1 and 2 are the text,
        // the choice and the date.
        assertEquals(3, body.size());
        assertEquals("form-data; name=\"email\"", body.part(0).headers().get("Content-Disposition"));
        assertEquals("anna@example.org", body(body.part(0)));
        assertEquals("form-data; name=\"shift\"", body.part(1).headers().get("Content-Disposition"));
        assertEquals("pm", body(body.part(1)));
        assertEquals("form-data; name=\"start\"", body.part(2).headers().get("Content-Disposition"));
        assertEquals("2020-03-05", body(body.part(2)));
    }

    @Test
    public void aRebuiltCheckboxListAnswersWhatItShows() {
        MultipleChoiceOption days = new MultipleChoiceOption();
        days.setValues(Arrays.asList(pair("Monday", "mo"), pair("Tuesday", "tu")));
        LinearLayout first = new LinearLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // The list is built with "mo" preselected, then both ticks are flipped on these first
        // views.
        days.getView(first, AbstractOption.LIGHT, "mo");
        ((CheckBox) first.findViewWithTag("mo")).setChecked(false);
        ((CheckBox) first.findViewWithTag("tu")).setChecked(true);

        // Rebuilding with "mo" again resets what is shown, so the answer is ["mo"] and not the
        // flipped ticks on the discarded views.
        days.getView(new LinearLayout(first.getContext()), AbstractOption.LIGHT, "mo");
        assertEquals(Arrays.asList("mo"), days.getAnswer());
    }

    @Test
    public void optionsAreReadAsTheSubtypeTheirTypeNames() throws Exception {
        String json = "{\"id\":\"q-1\",\"question\":\"When can you start?\",\"answerOptions\":["
                + "{\"type\":\"text\",\"name\":\"note\",\"maxLength\":20},"
                + "{\"type\":\"singlechoice\",\"name\":\"shift\",\"values\":[{\"label\":\"Mornings\",\"value\":\"am\"}]},"
                + "{\"type\":\"datepicker\",\"name\":\"start\",\"daterange\":\"future\"},"
                + "{\"type\":\"button\",\"name\":\"skip\",\"value\":\"no\",\"cta\":true}]}";

        InterviewQuestion question = JsonConverter.convert(new ObjectMapper().readTree(json), InterviewQuestion.class);

        List<AbstractOption<Object>> options = question.getAnswerOptions();
        assertEquals(4, options.size());
        // Each option is cast through the raw AbstractOption, because AbstractOption<Object>
        // cannot be cast straight to these subtypes.
        assertEquals(20, ((TextOption) (AbstractOption) options.get(0)).getMaxLength());
        assertEquals("am", ((SingleChoiceOption) (AbstractOption) options.get(1)).getValues().get(0).getValue());
        assertEquals("future", ((DatePickerOption) (AbstractOption) options.get(2)).getDaterangeString());
        ButtonOption button = (ButtonOption) (AbstractOption) options.get(3);
        assertTrue(button.isCta());
        assertEquals("no", button.getValue());
        // assertSame on the class requires ButtonOption exactly, not a subclass of it.
        assertSame(ButtonOption.class, button.getClass());
        assertEquals("skip", button.getName());
    }
}
