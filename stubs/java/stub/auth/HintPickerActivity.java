// Stand-in for Play services' phone-number hint picker screen: it answers at once that no hint was chosen.
package stub.auth;

import android.app.Activity;
import android.os.Bundle;

public class HintPickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
