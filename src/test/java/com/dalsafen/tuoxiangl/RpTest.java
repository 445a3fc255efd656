package com.dalsafen.tuoxiangl;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnetor.normallib.JrmfClient;
import com.velnetor.normallib.R;
import com.velnetor.normallib.base.view.passwordview.GridPasswordView;
import com.velnetor.normallib.rp.ui.PayTypeActivity;
import com.velnetor.normallib.rp.ui.SendSingleEnvelopesActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Red packets: sending one, paying for it, the envelope handed back to the host. */
public class RpTest extends AppTest {

    /** A sender the host has handed to the library, with a pay password and a balance. */
    protected Map<String, Object> sender(String pwd, String balance) {
        Map<String, Object> user = server.createUser("甲");
        JrmfClient.setUser((String) user.get("id"), (String) user.get("token"));
        Map<String, Object> account = server.rp.account((String) user.get("id"));
        account.put("pwd", pwd);
        account.put("balance", new BigDecimal(balance));
        return user;
    }

    /** A tap, a second after the last one (the screens drop a second tap within 800 ms). */
    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("not pressable", view.isEnabled());
        view.performClick();
    }

    protected static Intent open(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void sendsAOneToOneRedPacketPaidFromTheBalance() throws Exception {
        sender("123456", "50");
        final SendSingleEnvelopesActivity send = launch(open(SendSingleEnvelopesActivity.class).putExtra("TargetId", "20001"));
        ((EditText) send.findViewById(R.id.et_amount)).setText("8.8");
        assertEquals("8.80", ((TextView) send.findViewById(R.id.tv_amount)).getText().toString());
        tap(send.findViewById(R.id.btn_putin));
        waitFor(() -> shadowOf(send).peekNextStartedActivity() != null);
        final PayTypeActivity pay = next(send);
        assertEquals("8.80", ((TextView) pay.findViewById(R.id.tv_redenvelope_amount)).getText().toString());
        GridPasswordView grid = pay.findViewById(R.id.gpv_pswd);
        assertEquals(View.VISIBLE, grid.getVisibility());

        // The payment stand-in answers unpaid: the retry / reset dialog.
        grid.getEditText().setText("123456");
        waitFor(() -> visibleTexts(pay.getWindow().getDecorView()).size() >= 0 && pay.getSupportFragmentManager().findFragmentByTag("pwd_error") != null);
        Map<String, Object> envelope = server.rp.envelopes.values().iterator().next();
        assertFalse((Boolean) envelope.get("paid"));

        server.rp.setPaid(true);
        grid.getEditText().setText("123456");
        waitFor(send::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        Intent result = shadowOf(send).getResultIntent();
        assertEquals(envelope.get("id"), result.getStringExtra("envelopesID"));
        assertEquals(2, result.getIntExtra("envelopeType", -1));
        assertEquals("恭喜发财，大吉大利！", result.getStringExtra("envelopeMessage"));
        assertTrue((Boolean) envelope.get("paid"));
        assertEquals(new BigDecimal("41.20"), server.rp.account((String) envelope.get("sender")).get("balance"));
        assertTrue(pay.isFinishing());
    }
}
