/*
 * Bridges the Facebook Android SDK session to the game's native layer through GameActivity.Jni.
 * SDK work is posted to the UI thread with runOnUiThread, and results for the game are posted to
 * the render view's queue by onLoginResult or RequestSendCompletionCallback, so native callbacks
 * run on that queue's thread. Login is a chain: opening the session fires DefaultStatusCallback,
 * whose opened state issues a "me" request, and CredentialsRequestCompletionCallback reports login
 * or logout. The app-requests and friends queries chain the same way, each callback carrying uid
 * and token to the next. m_facebookSession is the shared state; several methods snapshot it before
 * posting, so the posted work uses the session current at call time.
 */
package sts.game;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class FacebookSession
{
	private static final boolean DEBUG_ENABLED = false;
	
    /**
     * Typed view of one app request; the SDK's GraphObject proxy maps getData, getId and getFrom
     * to the JSON properties "data", "id" and "from" that requestRequests asks for.
     */
    public interface RequestData extends GraphObject {
        String getData();
        String getId();
        JSONObject getFrom();
    }

    /**
     * Adds the "picture" property, requested by requestFriends, to the SDK's user view;
     * onLoginResult reads its data.url.
     */
    public interface FriendData extends GraphUser {
        JSONObject getPicture();
    }
    
	/**
	 * Stores only the references; no SDK session exists until init or login runs.
	 */
	public FacebookSession( GameActivity activity, String appId )
    {
		m_activity = activity;
		m_appId = appId;
    }

	/**
	 * Gated by the same native flag as onResume, so deactivateApp pairs with activateApp while
	 * that flag is unchanged.
	 */
	public void onPause()
	{
    	if ( GameActivity.Jni.getFacebookInstallTrackingEnabled() )
    	{
    		AppEventsLogger.deactivateApp( m_activity );
    	}
	}
	
	public void onResume()
	{
    	if ( GameActivity.Jni.getFacebookInstallTrackingEnabled() )
    	{
    		AppEventsLogger.activateApp( m_activity );
    	}
	}
	
    /**
     * Tries to reopen a cached session without login UI (allowLoginUI false). If that yields no
     * open session, logout is reported at once so the game has a definite state; if it opens,
     * DefaultStatusCallback continues with the credentials request.
     */
    public void init( final List<String> permissionsToRequest )
    {
    	m_activity.runOnUiThread( new Runnable()
    	{
    		public void run()
    		{
    	        m_facebookSession = Session.openActiveSession( m_activity, false, permissionsToRequest, new DefaultStatusCallback() );
    	        if ( m_facebookSession == null || !m_facebookSession.isOpened() )
    	        	onLoginResult( false, null, null, null, null );
    		}
    	} );
    }
   
    /**
     * An already open session skips the UI and just refetches credentials, so the game receives a
     * fresh login result either way. Otherwise the SDK shows its login UI, whose answer arrives
     * through onActivityResult and then DefaultStatusCallback.
     */
    public void login( final List<String> permissionsToRequest )
    {
    	m_activity.runOnUiThread( new Runnable()
    	{
    		public void run()
    		{
    	        if ( m_facebookSession != null && m_facebookSession.isOpened() )
    	        {
    	        	requestCredentials();
    	        }
    	        else
    	        {
    	        	m_facebookSession = Session.openActiveSession( m_activity, true, permissionsToRequest, new DefaultStatusCallback() );
    	        }
    		}
    	} );
    }
    
    /**
     * Clearing the token information keeps a later init from reopening the session silently;
     * logout is reported even when no session was held.
     */
    public void logout()
    {
    	m_activity.runOnUiThread( new Runnable()
    	{
    		public void run()
    		{
    	        if ( m_facebookSession != null )
    	        {
    	        	m_facebookSession.closeAndClearTokenInformation();
    	        	m_facebookSession = null;
    	        }
    	        onLoginResult( false, null, null, null, null );
    		}
    	} );
    }

    /**
     * Returns false when no session is held.
     */
    public boolean hasPermission( String name )
    {
    	return ( m_facebookSession != null ? m_facebookSession.isPermissionGranted( name ) : false );
    }

    /**
     * Does nothing without a session; the resulting state change reaches DefaultStatusCallback,
     * whose opened branch fetches credentials again.
     */
    public void requestNewReadPermissions( List<String> permissions )
    {
        if ( m_facebookSession != null )
        {
			Session.NewPermissionsRequest request = new Session.NewPermissionsRequest( m_activity, permissions );
			m_facebookSession.requestNewReadPermissions( request );
        }
    }

    /**
     * Shows the SDK's requests dialog with the caller's parameters. type is not sent; it goes to
     * RequestSendCompletionCallback and back to the game with the recipients. Nothing happens
     * without a held session.
     */
    public void request( final String type, final Map<String, String> parameters )
    {
    	m_activity.runOnUiThread( new Runnable()
    	{
    		public void run()
    		{
    	        if ( m_facebookSession != null )
    	        {
    	            Bundle parameters_ = new Bundle();
    	            for ( Map.Entry<String, String> entry: parameters.entrySet() )
    	            {
    	            	parameters_.putString( entry.getKey(), entry.getValue() );
    	            }
    	            // Written after the copy, so it replaces any caller value under the same key.
    	            parameters_.putString( "frictionless", "1" );
    	            WebDialog.RequestsDialogBuilder builder = new WebDialog.RequestsDialogBuilder( m_activity, Session.getActiveSession(), parameters_ );
    	            builder.setOnCompleteListener( new RequestSendCompletionCallback( type ) );
    	            WebDialog dialog = builder.build();
    	            dialog.show();
    	        }
    		}
    	} );
    }
    
    /**
     * Deletes an app request by its Graph path, the request id joined to the logged-in uid with
     * "_": id "123" and uid "456" give "123_456". The request has no callback, so the game hears
     * nothing of the outcome.
     */
    public void consumeRequest( final String requestId )
    {
    	final Session fb = m_facebookSession;
    	final String facebookUid = m_facebookUid;
    	
        if ( fb != null )
        {
        	m_activity.runOnUiThread( new Runnable()
        	{
        		public void run()
        		{
        	        Request r = new Request( fb, requestId + "_" + facebookUid, null, HttpMethod.DELETE );
        	        r.executeAsync();
        		}
        	} );
        }
    }
    
    /**
     * Must be forwarded from the activity so the SDK's login or permission dialog result reaches
     * the session; ignored when none is held.
     */
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        if ( m_facebookSession != null )
        {
        	m_facebookSession.onActivityResult( m_activity, requestCode, resultCode, data );
        }
    }
    
    /**
     * Status listener attached whenever this class opens a session; transitional states such as
     * opening match neither branch and are ignored.
     */
    public class DefaultStatusCallback implements Session.StatusCallback
    {

		public void call( final Session session, final SessionState state, final Exception exception )
		{
            debugLog( "FacebookSession.DefaultStatusCallback.call: session status changed to " + state.toString() );
			if ( state.isOpened() )
			{
				// Reached both on first opening and on token updates, so each refetches the user.
				requestCredentials();
			}
			else if ( state.isClosed() )
			{
				onLoginResult( false, null, null, null, null );
			}
		}
    	
    }
    
    /**
     * Issues the "me" request for the session held now; the reply goes to
     * CredentialsRequestCompletionCallback.
     */
    private void requestCredentials()
    {
    	final Session fb = m_facebookSession;
    	
		if ( fb != null )
		{
        	m_activity.runOnUiThread( new Runnable()
        	{
        		public void run()
        		{
            		Request requestMe = Request.newMeRequest( fb, new CredentialsRequestCompletionCallback() );
            		requestMe.executeAsync();
        		}
        	} );
		}
    }
    
    /**
     * A reply is accepted only for the session held, while it is still the SDK's active one; a late
     * answer for an older session is dropped, so it cannot log in. Success needs a non-null,
     * non-empty user id and reports null requests and friends. Every other outcome closes the
     * session, clears its token and reports logout.
     */
    public class CredentialsRequestCompletionCallback implements Request.GraphUserCallback
    {
		public void onCompleted( GraphUser user, Response response )
		{
			if ( m_facebookSession == Session.getActiveSession() && response.getRequest().getSession() == m_facebookSession )
			{
				if ( user != null )
				{
                    final String uid = user.getId();
                    // Read only after the check above has matched the reply to the held session,
                    // so the token belongs to the session that asked.
                    final String authToken = m_facebookSession.getAccessToken();
                    if ( uid == null )
            			debugLog( "fb credentials null uid" );
            		else if ( !uid.equals( "" ) )
            		{
                       	debugLog( "fb credentials success (uid:" + uid + ")" );
            			onLoginResult( true, uid, authToken, null, null );
                        return;
            		}
            		else
            			debugLog( "fb credentials empty uid" );
				}
				else
					debugLog( "fb credentials null user" );
			}
			else
			{
				// A reply for a session no longer held is dropped; it must not close the held one.
				debugLog( "fb credentials session mismatch" );
				return;
			}
			
            // Shared failure path for a null user or a null or empty uid; with no error in the
            // reply the log says "unknown".
            if ( m_facebookSession != null )
            	m_facebookSession.closeAndClearTokenInformation();
            m_facebookSession = null;
            FacebookRequestError error = response.getError();
        	debugLog( "fb credentials failure: " + ( error != null ? error.toString() : "unknown" ) );
            onLoginResult( false, null, null, null, null );
		}
    }
    
    /**
     * Queries me/apprequests with just the fields RequestData reads, carrying uid and token into
     * the callback so the final report needs no re-read.
     */
    private void requestRequests( final String uid, final String authToken )
    {
    	final Session fb = m_facebookSession;
    	
    	if ( fb != null )
        {
        	m_activity.runOnUiThread( new Runnable()
        	{
        		public void run()
        		{
                    Bundle parameters = new Bundle();
                    parameters.putString( "fields", "id,from,data" );
            		Request r = new Request( fb, "me/apprequests", parameters, HttpMethod.GET, new RequestsRequestCompletionCallback( uid, authToken ) );
            		r.executeAsync();
        		}
        	} );
        }
    }
    
    /**
     * An error or an unreadable data list ends the chain with a logout report; otherwise the
     * friends query follows.
     */
    public class RequestsRequestCompletionCallback implements Request.Callback
    {
    	public RequestsRequestCompletionCallback( final String uid, final String authToken )
    	{
    		m_uid = uid;
    		m_authToken = authToken;
    	}
    	
		public void onCompleted( Response response )
		{
            FacebookRequestError error = response.getError();
            if ( error != null )
            {
            	debugLog( "fb requests failure: " + error.toString() );
            	onLoginResult( false, null, null, null, null );
                return;
            }
            
            GraphMultiResult multiResult = response.getGraphObjectAs( GraphMultiResult.class );
            // A missing graph object or missing data leaves requests null, treated below as
            // failure; an empty list still counts as success.
            GraphObjectList<GraphObject> data = ( multiResult == null ? null : multiResult.getData() );
            final List<RequestData> requests = ( data == null ? null : data.castToListOf( RequestData.class ) );
            
            if ( requests == null )
            {
            	debugLog( "fb requests failure: result casting" );
            	onLoginResult( false, null, null, null, null );
            }
            else
            {
            	debugLog( "fb requests success" );
            	requestFriends( m_uid, m_authToken, requests );
            }
		}
		
		private final String m_uid;
		private final String m_authToken;
    }
    
    /**
     * Second query of the chain; its callback also receives the requests so one onLoginResult can
     * deliver both.
     */
    private void requestFriends( final String uid, final String authToken, final List<RequestData> requests )
    {
    	final Session fb = m_facebookSession;
    	
    	if ( fb != null )
        {
        	m_activity.runOnUiThread( new Runnable()
        	{
        		public void run()
        		{
                    Bundle parameters = new Bundle();
                    parameters.putString( "fields", "id,name,installed,picture" );
            		Request r = new Request( fb, "me/friends", parameters, HttpMethod.GET, new FriendsRequestCompletionCallback( uid, authToken, requests ) );
            		r.executeAsync();
        		}
        	} );
        }
    }
	
    /**
     * Last link: success reports uid, token, requests and friends together; an error or unreadable
     * data reports logout and the requests already fetched are dropped.
     */
    public class FriendsRequestCompletionCallback implements Request.Callback
    {
    	public FriendsRequestCompletionCallback( final String uid, final String authToken, final List<RequestData> requests )
    	{
    		m_uid = uid;
    		m_authToken = authToken;
    		m_requests = requests;
    	}
    	
		public void onCompleted( Response response )
		{
            FacebookRequestError error = response.getError();
            if ( error != null )
            {
            	debugLog( "fb friends failure: " + error.toString() );
            	onLoginResult( false, null, null, null, null );
                return;
            }
            
            GraphMultiResult multiResult = response.getGraphObjectAs( GraphMultiResult.class );
            GraphObjectList<GraphObject> data = ( multiResult == null ? null : multiResult.getData() );
            List<FriendData> friends = ( data == null ? null : data.castToListOf( FriendData.class ) );
            
            if ( friends == null )
            {
            	debugLog( "fb friends failure: result casting" );
            	onLoginResult( false, null, null, null, null );
            }
            else
            {
            	debugLog( "fb friends success" );
            	onLoginResult( true, m_uid, m_authToken, m_requests, friends );
            }
		}
		
		private final String m_uid;
		private final String m_authToken;
		private final List<RequestData> m_requests;
    }
	
    /**
     * Handles the requests dialog closing; a cancel or an error sends nothing to the game.
     */
    public class RequestSendCompletionCallback implements WebDialog.OnCompleteListener
    {   
		public RequestSendCompletionCallback( final String type )
		{
			m_type = type;
		}
		
		public void onComplete( Bundle values, FacebookException error )
		{
            if ( values != null && error == null )
            {
            	// Recipient ids arrive under keys "to[0]", "to[1]" and so on; their values are
            	// joined with commas in key-set order, e.g. 11 and 22 give "11,22".
            	String recipientUids = "";
                final Set<String> keys = values.keySet();
                for ( String key : keys )
                {
                	if ( key.startsWith( "to[" ) )
                	{
                		if ( recipientUids.length() > 0 )
                			recipientUids += ",";
                		recipientUids += values.getString( key );
                	}
                }
                
                // No native event when no recipient key was present.
                if ( recipientUids.length() > 0 )
                {
                	debugLog( "fb request type:" + m_type + " recipients:" + recipientUids );
                	// Copied into a final local so the anonymous Runnable can capture it.
                	final String recipientUids_ = recipientUids;
                	m_activity.getRenderView().queueEvent( new Runnable()
		        	{
		        		public void run()
		        		{
		            		GameActivity.Jni.onFacebookRequestSent( m_type, recipientUids_ );
		        		}
			        } );
                }
            }
		}
		
		private final String m_type;
    }
    
    /**
     * Queued on the render view so every native callback runs on that thread. Success stores the
     * uid for consumeRequest, announces login, then each request and friend, then
     * onFacebookLoginComplete; failure announces logout.
     */
    private void onLoginResult( final boolean success, final String uid, final String authToken, final List<RequestData> requests, final List<FriendData> friends )
    {
    	m_activity.getRenderView().queueEvent( new Runnable()
    	{
    		public void run()
    		{
		        if ( success )
		        {
		        	m_facebookUid = uid;
		    		GameActivity.Jni.onFacebookLogin( uid, authToken );
		    		
		    		if ( requests != null )
		    		{
		    			for ( RequestData r : requests )
		    			{
		    				// A request with a missing field throws and is skipped alone; the rest
		    				// still reach the game.
		    				try
		    				{
		    					String id = r.getId();
		    					String from = r.getFrom().getString( "id" );
		    					String data = r.getData();
		    					GameActivity.Jni.onFacebookRequest( id, from, data );
		    				}
		    				catch ( Exception e )
		    				{
		    				}
		    			}
		    		}
		    		
		    		if ( friends != null )
		    		{
		    			for ( FriendData f : friends )
		    			{
		    				// Friends without a name are skipped; the name goes to native code as
		    				// UTF-8 bytes, and a missing picture URL skips only that friend.
		    				if ( f != null && f.getName() != null )
		    				{
			    				try
			    				{
			    					byte[] name = f.getName().getBytes( "UTF-8" );
			    					String pictureUrl = f.getPicture().getJSONObject( "data" ).getString( "url" );
			    					GameActivity.Jni.onFacebookFriend( f.getId(), name, pictureUrl );
			    				}
			    				catch ( Exception e )
			    				{
			    				}
		    				}
		    			}
		    		}
		    		
		    		GameActivity.Jni.onFacebookLoginComplete();
		        }
		        else
		        {
		        	GameActivity.Jni.onFacebookLogout();
		        }
    		}
        } );
    }
    
    private void debugLog( String message )
    {
    }
    
    private GameActivity m_activity;

    private String m_appId;
    /**
     * Set by init and login, cleared by logout and by credential failure.
     */
    private Session m_facebookSession;
    /**
     * Written only by a successful onLoginResult.
     */
    private String m_facebookUid;
    private List<String> m_readPermissions = new ArrayList<String>();
}
