/*
 * Requests runtime permissions for a plain Activity host by passing the stored host, permissions
 * and request code to ActivityCompat.
 */
package pub.devrel.easypermissions.e;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

class a extends e_2<Activity> {

    public a(Activity host) {
        super(host);
    }

    @Override
    public void a(int requestCode, String... perms) {
        ActivityCompat.requestPermissions(b(), perms, requestCode);
    }
}
