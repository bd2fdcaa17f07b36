package com.ts.cctv.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.talneto.activity.UserXr1108Login;
import com.talneto.activity.Xr1108Application;
import com.talneto.activity.Xr1108Home;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SignInTest extends AppTest {
    @Test
    public void logInChecksTheFieldsAndTheAccountThenOpensHome() {
        UserXr1108Login login = login();
        click(login, R.id.btnxrid1108login);
        assertEquals(login.getString(R.string.enter_xrs1108user_name), toast());
        type(login, R.id.etxrid1108user, "demo");
        click(login, R.id.btnxrid1108login);
        assertEquals(login.getString(R.string.enter_xrs1108password), toast());
        type(login, R.id.xrid1108et_password, "wrong");
        click(login, R.id.btnxrid1108login);
        assertEquals(login.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_USERPWD_ERROR), toast());
        type(login, R.id.etxrid1108user, "nobody");
        click(login, R.id.btnxrid1108login);
        assertEquals(login.getString(R.string.xrs1108NPC_D_MPI_MON_ERROR_USERID_ERROR), toast());

        Xr1108Home home = signIn("demo", "demo1234");
        assertNotNull(home);
        Xr1108Application app = (Xr1108Application) RuntimeEnvironment.getApplication();
        assertEquals(4, app.getRawPlayNodes().size());
    }
}
