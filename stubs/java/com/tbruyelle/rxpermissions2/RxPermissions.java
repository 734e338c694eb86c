// Stand-in for RxPermissions (not served here): on subscribe, a headless support Fragment added to
// the calling activity asks Android for the permissions not yet granted, and each one's answer is
// emitted when it arrives in onRequestPermissionsResult. Permissions already granted are answered
// at once.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** One Boolean once every permission is answered: whether all of them were granted. */
    public Observable<Boolean> request(final String... permissions) {
        // With no names this emits true here, while RxPermissions throws IllegalArgumentException
        // for an empty request.
        return requestEach(permissions).all(permission -> permission.granted).toObservable();
    }

    /** One Permission per requested name, in the order asked. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> fragment().ask(permissions));
    }

    private RequestFragment fragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /** Receives the activity's permission results for the requests it made. */
    public static class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 42;

        private final Map<String, AsyncSubject<Permission>> waiting = new HashMap<>();

        Observable<Permission> ask(String[] permissions) {
            List<Observable<Permission>> answers = new ArrayList<>();
            List<String> missing = new ArrayList<>();
            for (String name : permissions) {
                if (ContextCompat.checkSelfPermission(getActivity(), name) == PackageManager.PERMISSION_GRANTED) {
                    answers.add(Observable.just(new Permission(name, true, false)));
                } else {
                    AsyncSubject<Permission> answer = waiting.get(name);
                    if (answer == null) {
                        answer = AsyncSubject.create();
                        waiting.put(name, answer);
                    }
                    answers.add(answer);
                    // A name already waiting is asked for again here, while RxPermissions reuses
                    // its pending subject and asks only for names not yet pending.
                    missing.add(name);
                }
            }
            if (!missing.isEmpty()) {
                requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
            }
            return Observable.concat(answers);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The request code is not checked here, unlike RxPermissions, which ignores results
            // for other codes.
            for (int i = 0; i < permissions.length; i++) {
                AsyncSubject<Permission> answer = waiting.remove(permissions[i]);
                if (answer != null) {
                    boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    answer.onNext(new Permission(permissions[i], granted,
                            !granted && shouldShowRequestPermissionRationale(permissions[i])));
                    answer.onComplete();
                }
            }
        }
    }
}
