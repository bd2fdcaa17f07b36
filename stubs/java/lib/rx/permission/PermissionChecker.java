// Stand-in for the Rx permission helper library: asks Android for a permission through a headless
// fragment and emits whether it was granted.
package lib.rx.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.PublishSubject;

/**
 * Answers true at once for a granted permission; otherwise it reuses one tagged fragment, gives it
 * a new subject, and that subject emits the first result and completes.
 */
public class PermissionChecker {
    private static final String TAG = "PermissionChecker";
    private final Activity activity;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return Observable.just(true);
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        fragment.subject = PublishSubject.create();
        fragment.requestPermissions(new String[]{permission}, 1);
        return fragment.subject;
    }

    /** Asks for the permission each time the upstream emits. */
    public <T> ObservableTransformer<T, Boolean> ensure(final String permission) {
        return upstream -> upstream.flatMap(item -> request(permission));
    }

    public static class RequestFragment extends Fragment {
        PublishSubject<Boolean> subject;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
            subject.onNext(results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED);
            subject.onComplete();
        }
    }
}
