// Stand-in for the Facebook SDK's CallbackManager (Facebook sign-in service): routes activity results by request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {

    /** True when a handler was registered for requestCode and got the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    /** The manager Factory makes; LoginManager registers its handler here. */
    class Impl implements CallbackManager {

        public interface Handler {
            void onActivityResult(int resultCode, Intent data);
        }

        private final Map<Integer, Handler> handlers = new HashMap<>();

        public void register(int requestCode, Handler handler) {
            handlers.put(requestCode, handler);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Handler handler = handlers.get(requestCode);
            if (handler == null) {
                return false;
            }
            handler.onActivityResult(resultCode, data);
            return true;
        }
    }
}
