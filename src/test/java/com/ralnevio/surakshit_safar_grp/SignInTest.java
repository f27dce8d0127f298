package com.ralnevio.surakshit_safar_grp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.ralnevio.surakshit_safar_grp.Activity.Login_Activity;
import com.ralnevio.surakshit_safar_grp.Activity.MainActivity;
import com.ralnevio.surakshit_safar_grp.Activity.OTP_Verification_Activity;
import com.ralnevio.surakshit_safar_grp.Activity.Register_Activity;
import com.ralnevio.surakshit_safar_grp.helper.ApplicationPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SignInTest extends AppTestBase {

    private static final String KNOWN = "9876543210";

    private static Login_Activity signIn(String number) {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_mobile_no)).setText(number);
        click(login, R.id.txt_verify);
        return login;
    }

    private static String lastCode() {
        List<String> sms = lines(server.outboxFile);
        return sms.get(sms.size() - 1).replace("SMS to 91" + KNOWN + ": ", "");
    }

    @Test
    public void signInWithTheSmsCodeReachesTheHomeScreen() throws Exception {
        Login_Activity login = signIn(KNOWN);
        OTP_Verification_Activity otp = next(login, OTP_Verification_Activity.class);
        assertEquals("1001", ApplicationPreferences.getValue("EmployeeId", login));
        assertEquals("Ramesh Patel", ApplicationPreferences.getValue("Name", login));
        assertEquals(KNOWN, ApplicationPreferences.getValue("ContactNumber", login));
        idleUntil(() -> lines(server.outboxFile).size() == 1 && shows(otp, "OTP Send Successfully"));
        assertTrue(lastCode().matches("[0-9]{4}"));

        click(otp, R.id.txt_resend);
        idleUntil(() -> lines(server.outboxFile).size() == 2);
        assertEquals("", ApplicationPreferences.getValue("otp", otp));

        ((EditText) otp.findViewById(R.id.edit_otp)).setText(lastCode());
        click(otp, R.id.txt_verify);
        Register_Activity register = next(otp, Register_Activity.class);
        assertEquals("y", ApplicationPreferences.getValue("regi", otp));
        assertEquals("Ramesh Patel", text(register, R.id.txt_name));
        assertEquals("ramesh.patel@grp.example", text(register, R.id.txt_email));

        click(register, R.id.txt_continue);
        next(register, MainActivity.class);
        assertTrue(register.isFinishing());
    }

    @Test
    public void numberRules() throws Exception {
        Login_Activity empty = signIn("  ");
        assertEquals(empty.getString(R.string.en_mobile), ((EditText) empty.findViewById(R.id.edt_mobile_no)).getError());
        Login_Activity shortNumber = signIn("98765");
        assertEquals(shortNumber.getString(R.string.plz_valid_mobile), ((EditText) shortNumber.findViewById(R.id.edt_mobile_no)).getError());

        Login_Activity unknown = signIn("9000000000");
        idleUntil(() -> "The mobile number 9000000000 is not registered.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertEquals("", ApplicationPreferences.getValue("EmployeeId", unknown));
    }

    @Test
    public void backTwiceLeavesSignIn() {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        login.onBackPressed();
        assertEquals(login.getString(R.string.backtoexit), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    @Test
    public void codeRules() throws Exception {
        ApplicationPreferences.setValue("ContactNumber", KNOWN, RuntimeEnvironment.getApplication());
        OTP_Verification_Activity otp = Robolectric.buildActivity(OTP_Verification_Activity.class).setup().get();
        idleUntil(() -> lines(server.outboxFile).size() == 1);
        EditText code = otp.findViewById(R.id.edit_otp);
        click(otp, R.id.txt_verify);
        assertEquals("Enter OTP", code.getError());

        code.setText(lastCode().equals("0000") ? "0001" : "0000");
        click(otp, R.id.txt_verify);
        assertEquals("Invalid verification code.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(otp).getNextStartedActivity());
        assertEquals("", ApplicationPreferences.getValue("regi", otp));

        otp.onBackPressed();
        assertEquals(Login_Activity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkNothingIsSent() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        signIn(KNOWN);
        assertEquals(app.getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());

        Robolectric.buildActivity(OTP_Verification_Activity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.check_internet), shadowOf(dialog).getMessage());
        assertTrue(lines(server.outboxFile).isEmpty());
    }
}
