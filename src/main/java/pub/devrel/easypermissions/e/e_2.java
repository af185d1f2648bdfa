/*
 * Stores a host object and chooses a permission-request implementation for it. Below API 23 it
 * returns d_2. Otherwise it returns b for an AppCompatActivity, a for any other Activity and f_2
 * for a Fragment. Subclasses implement a(requestCode, permissions) using the host returned by b().
 */
package pub.devrel.easypermissions.e;

import android.app.Activity;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public abstract class e_2<T> {
    private T a;

    public e_2(T host) {
        this.a = host;
    }

    public T b() {
        return a;
    }

    public abstract void a(int requestCode, String... permissions);

    // For activity
    public static e_2<? extends Activity> c(Activity host) {
        if (Build.VERSION.SDK_INT < 23) {
            return new d_2<>(host);
        } else if (host instanceof AppCompatActivity) {
            return new b((AppCompatActivity) host);
        } else {
            return new a(host);
        }
    }

    // For fragment
    public static e_2<Fragment> d(Fragment host) {
        if (Build.VERSION.SDK_INT < 23) {
            return new d_2<>(host);
        } else {
            return new f_2(host);
        }
    }
}
