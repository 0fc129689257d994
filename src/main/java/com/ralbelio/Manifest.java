package com.ralbelio;

public final class Manifest { 
    public static final class permission {
        /**
         * Permission name kept as a constant so code can reference it instead of repeating the
         * literal.
         */
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
        /** Held only by apps signed with this app's key; MainActivity's receiver asks its senders for it. */
        public static final String BROADCAST="com.ralbelio.permission.BROADCAST";
    }
}
