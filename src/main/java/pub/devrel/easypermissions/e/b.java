/*
 * Requests runtime permissions for an AppCompatActivity host by handing the host returned by b()
 * to ActivityCompat.
 */
package pub.devrel.easypermissions.e;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

class b extends c_2<AppCompatActivity> {

    public b(AppCompatActivity host) {
        super(host);
    }

    @Override
    public void a(int requestCode, String... perms) {
        ActivityCompat.requestPermissions(b(), perms, requestCode);
    }

}
