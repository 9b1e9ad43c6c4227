/*
 * Stand-in for an outside permission library (name shortened, not served here): builds a request
 * for a group of permissions; e() asks the phone for them and tells the listener which are granted.
 */
package c.i.a.b;

import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Map;

public class b_2 {
    private ComponentActivity activity;
    private int requestCode;
    private c.i.a.c.a_2 listener;

    public static b_2 a() {
        return new b_2();
    }

    public b_2 d(ComponentActivity activity) {
        this.activity = activity;
        return this;
    }

    public b_2 b(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public b_2 e(c.i.a.c.a_2 listener) {
        this.listener = listener;
        return this;
    }

    public e_2 f(c.i.a.a.a_2 group) {
        return new e_2(group.permissions);
    }

    public class e_2 {
        private final String[] permissions;
        private String rationale;

        e_2(String[] permissions) {
            this.permissions = permissions;
        }

        /** The text shown when the phone says the user should be told why. */
        public void c(String rationale) {
            this.rationale = rationale;
        }

        public e_2 a() {
            return this;
        }

        public void e() {
            for (String permission : permissions) {
                if (rationale != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    Toast.makeText(activity, rationale, Toast.LENGTH_LONG).show();
                    break;
                }
            }
            activity.getActivityResultRegistry().register("c.i.a." + requestCode,
                    new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                        ArrayList<String> granted = new ArrayList<>();
                        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                            if (entry.getValue()) {
                                granted.add(entry.getKey());
                            }
                        }
                        listener.s(requestCode, granted);
                    }).launch(permissions);
        }
    }
}
