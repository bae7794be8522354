package jp.co.ralmevia.ozziocloud;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.co.ralmevia.ozziocloud.fragment.LoginFragment;
import jp.co.ralmevia.ozziocloud.fragment.TermsOfUseFragment;

/** The start: the launcher shows the terms of use first, and once they are agreed, the login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();
    private AppHost mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost(mTmp.getRoot());
    }

    @After
    public void tearDown() {
        mHost.stop();
    }


    @Test
    public void firstRunShowsTermsThenLoginAndAgreementIsKept() throws Exception {
        HomeActivity home = AppHost.launch();
        ModalActivity terms = AppHost.next(home, ModalActivity.class);
        assertNotNull(terms.getSupportFragmentManager().findFragmentByTag(TermsOfUseFragment.class.getName()));
        TextView text = (TextView) terms.findViewById(R.id.terms_of_use_text);
        AppHost.await(() -> text.getText().toString().contains("利用規約"));
        AppHost.screenshot(terms, "first-screen");

        terms.findViewById(R.id.terms_of_use_agree).performClick();
        assertTrue(terms.isFinishing());
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        ModalActivity login = AppHost.next(home, ModalActivity.class);
        assertNotNull(login.getSupportFragmentManager().findFragmentByTag(LoginFragment.class.getName()));

        ModalActivity again = AppHost.next(AppHost.launch(), ModalActivity.class);
        assertNotNull(again.getSupportFragmentManager().findFragmentByTag(LoginFragment.class.getName()));
    }
}
