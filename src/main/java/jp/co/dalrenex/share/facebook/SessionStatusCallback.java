/*
 * Relays every Facebook session state change, with any exception, to the owning FacebookShare so
 * its share flow can continue after login or permission requests.
 */
package jp.co.dalrenex.share.facebook;

import com.facebook.Session;
import com.facebook.SessionState;

class SessionStatusCallback implements Session.StatusCallback
{
	final FacebookShare share;

        SessionStatusCallback(FacebookShare share)
        {
            this.share = share;
        }
 
        @Override
        public void call(Session session, SessionState state, Exception exception)
        {
            share.onSessionStateChanged(session, state, exception);
        }
    }
