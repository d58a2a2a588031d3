/*
 * Shows two statistics tables, one filled from the CPU totals by updateCpuRecords into the TV_
 * cells and one from the online totals by resetPendingRequests into the OTV_ cells, and turns
 * every cell into a link to a Play Games leaderboard. onCreate builds the GoogleApiClient, sizes
 * fonts, buttons and padding from the screen size, and attaches every click listener. onResume
 * refreshes both tables each time the screen becomes visible. The connection callbacks swap the
 * sign-in button for the achievements and leaderboards buttons, and disconnectClient swaps them
 * back whenever a click finds the client unconnected or gets a SecurityException. The
 * signInRequested and dialogShown flags decide whether a failed connection shows only a toast or
 * an error dialog, and onActivityResult clears both after a sign-in result.
 */
package com.brivovia.rummy;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gin.rummy.cardgame.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.PlusOneButton;

/**
 * Implements both GoogleApiClient callback interfaces so that the client built in onCreate reports
 * its connection, suspension and failure to this activity.
 */
public class records1 extends EscobaGameActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	
	
	int stateCode = 0;
	/**
	 * Holds the result of GameUtils.showSignInError. While it is true, further connection failures
	 * show nothing, until onActivityResult clears it after a sign-in result.
	 */
	private boolean dialogShown = false;
	/**
	 * Set to true only by the sign-in button. It makes onConnectionFailed show an error dialog
	 * instead of the "connect" toast, and it is cleared when the RC_SIGN_IN result arrives.
	 */
	private boolean signInRequested = false;
	/**
	 * The most recent toast, kept so that onPause can cancel it. onResume sets it back to null, so
	 * a toast from an earlier visit is not cancelled again.
	 */
	Toast toast = null;
	
	// boolean que indica si estamos visibles al usuario
	boolean resumed = true;
	
	/**
	 * From API 17, getRealMetrics reports the full display, system bars included. Older versions
	 * fall back to getMetrics, which reports only the area the app can use. A new DisplayMetrics
	 * is filled on every call, and onCreate calls this method many times.
	 */
	@TargetApi(17)
	//Método que devuelve la anchura de la pantalla
	private int getScreenWidth() {
	    DisplayMetrics metrics = new DisplayMetrics();
	    if (Build.VERSION.SDK_INT >= 17) {
	        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
	    } else {
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    }
	    return metrics.widthPixels;
	}
	
	/**
	 * Same version split as getScreenWidth, returning heightPixels. onCreate compares the two
	 * values to find the shorter side of the screen.
	 */
	@TargetApi(17)
	//Método que devuelve la altura de la pantalla
	private int getScreenHeight() {
	    DisplayMetrics metrics = new DisplayMetrics();
	    if (Build.VERSION.SDK_INT >= 17) {
	        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
	    } else {
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    }
	    return metrics.heightPixels;
	}
	
	//Actualiza los récords del CPU
	@Override
	public final void updateCpuRecords(){
		
		// Calls the parent version first, then formats whatever total* values that leaves in the
		// fields.
		super.updateCpuRecords();

		String anotacion,anotacion2;
		
		// The guard avoids dividing by zero and leaves the percentage off when no games have been
		// played. The multiplication by 1.0 makes the division floating point. For example, 7 won
		// of 9 played gives 700/9.0 = 77.78, which rounds to " (78%)".
		if(totalGamesPlayed>0)
			anotacion = " (" + (int) Math.round((100*totalGamesWon)/(totalGamesPlayed*1.0)) + "%)";
		else
			anotacion = "";
		
		// Same rounding for hands: 3 won of 8 played gives 300/8.0 = 37.5, which Math.round takes
		// up to " (38%)".
		if(totalHandsPlayed>0)
			anotacion2 = " (" + (int) Math.round((100*totalHandsWon)/(totalHandsPlayed*1.0)) + "%)";
		else
			anotacion2 = "";

		((TextView)findViewById(R.id.TV_JugadasP)).setText(Integer.toString(totalGamesPlayed));
		((TextView)findViewById(R.id.TV_GanadasP)).setText(Integer.toString(totalGamesWon) + anotacion);
		((TextView)findViewById(R.id.TV_PerdidasP)).setText(Integer.toString(totalGamesLost));
		((TextView)findViewById(R.id.TV_JugadasM)).setText(Integer.toString(totalHandsPlayed));
		((TextView)findViewById(R.id.TV_GanadasM)).setText(Integer.toString(totalHandsWon) + anotacion2);
		((TextView)findViewById(R.id.TV_PerdidasM)).setText(Integer.toString(totalHandsLost));
		// A best game of -1 to 500 is the "no game recorded" marker, so the cell
		// is left blank. Any other pair, even one with just one of these values, is printed as
		// "player-opponent".
		if(totalBestGamePlayerScore == -1 && totalBestGameOpponentScore == 500)
			((TextView)findViewById(R.id.TV_MejorP)).setText("");
		else
			((TextView)findViewById(R.id.TV_MejorP)).setText(totalBestGamePlayerScore + "-" + totalBestGameOpponentScore);
		// The worst-game marker is the reverse pair, 500 to -1. Both parts must
		// match for the cell to stay blank.
		if(totalWorstGamePlayerScore == 500 && totalWorstGameOpponentScore == -1)
			((TextView)findViewById(R.id.TV_PeorP)).setText("");
		else
			((TextView)findViewById(R.id.TV_PeorP)).setText(totalWorstGamePlayerScore + "-" + totalWorstGameOpponentScore);
		// -1000 is the "no hand recorded" value for both best and worst hand. Only that exact
		// number blanks the cell; any other value, negative ones included, is printed.
		if(totalBestHand != -1000)
			((TextView)findViewById(R.id.TV_MejorM)).setText(Integer.toString(totalBestHand));
		else
			((TextView)findViewById(R.id.TV_MejorM)).setText("");
		if(totalWorstHand != -1000)
			((TextView)findViewById(R.id.TV_PeorM)).setText(Integer.toString(totalWorstHand));
		else
			((TextView)findViewById(R.id.TV_PeorM)).setText("");
		
	}// updateCpuRecords
	
	//Actualiza los récords online
	@Override
	public final void resetPendingRequests() {
		
		// Calls the parent first. The online table below is repainted only under the saveCounter
		// condition, so on every other call the OTV_ cells keep their earlier text.
		super.resetPendingRequests();

		// Repaints only when saveCounter equals 0, saveThresholdSmall or saveThresholdLarge. With
		// any other counter value the method does nothing beyond the parent call.
		if(saveCounter == 0 || saveCounter == saveThresholdSmall || saveCounter == saveThresholdLarge)
		{

			String anotacion,anotacion2;
			
			// Same percentage rule as the CPU table: there is no suffix when nothing has been
			// played, and otherwise the result is rounded to the nearest whole percent.
			if(onlineGamesPlayedRecord>0)
				anotacion = " (" + (int) Math.round((100*onlineGamesWonRecord)/(onlineGamesPlayedRecord*1.0)) + "%)";
			else
				anotacion = "";
			
			if(onlineHandsPlayedRecord>0)
				anotacion2 = " (" + (int) Math.round((100*onlineHandsWonRecord)/(onlineHandsPlayedRecord*1.0)) + "%)";
			else
				anotacion2 = "";
	
			((TextView)findViewById(R.id.OTV_JugadasP)).setText(Integer.toString(onlineGamesPlayedRecord));
			((TextView)findViewById(R.id.OTV_GanadasP)).setText(Integer.toString(onlineGamesWonRecord) + anotacion);
			((TextView)findViewById(R.id.OTV_PerdidasP)).setText(Integer.toString(onlineGamesLostRecord));
			((TextView)findViewById(R.id.OTV_JugadasM)).setText(Integer.toString(onlineHandsPlayedRecord));
			((TextView)findViewById(R.id.OTV_GanadasM)).setText(Integer.toString(onlineHandsWonRecord) + anotacion2);
			((TextView)findViewById(R.id.OTV_PerdidasM)).setText(Integer.toString(onlineHandsLostRecord));
			// Uses the same blank markers as the CPU table: -1 to 500 for the best game and 500 to
			// -1 for the worst game. Both numbers of the pair must match for the cell to stay
			// blank.
			if(onlineBestGamePlayerScoreRecord == -1 && onlineBestGameOpponentScoreRecord == 500)
				((TextView)findViewById(R.id.OTV_MejorP)).setText("");
			else
				((TextView)findViewById(R.id.OTV_MejorP)).setText(onlineBestGamePlayerScoreRecord + "-" + onlineBestGameOpponentScoreRecord);
			if(onlineWorstGamePlayerScoreRecord == 500 && onlineWorstGameOpponentScoreRecord == -1)
				((TextView)findViewById(R.id.OTV_PeorP)).setText("");
			else
				((TextView)findViewById(R.id.OTV_PeorP)).setText(onlineWorstGamePlayerScoreRecord + "-" + onlineWorstGameOpponentScoreRecord);
			// -1000 again means no online hand is recorded, so the best and worst hand cells stay
			// empty.
			if(onlineBestHandRecord != -1000)
				((TextView)findViewById(R.id.OTV_MejorM)).setText(Integer.toString(onlineBestHandRecord));
			else
				((TextView)findViewById(R.id.OTV_MejorM)).setText("");
			if(onlineWorstHandRecord != -1000)
				((TextView)findViewById(R.id.OTV_PeorM)).setText(Integer.toString(onlineWorstHandRecord));
			else
				((TextView)findViewById(R.id.OTV_PeorM)).setText("");
			
		}
		
	}//resetPendingRequests
	
	// Listeners que abren las tablas de clasificación de los récords contra la CPU
    final class PlayedGamesCpuListener implements View.OnClickListener {

        /**
         * Opens one leaderboard with request code 0. onActivityResult treats a response of 10001
         * for code 0 as a reason to call disconnectClient. If the client is not connected, or the
         * call throws SecurityException, disconnectClient brings back the sign-in button. Each CPU
         * listener class below repeats this pattern and changes only the leaderboard string.
         */
        public void onClick(View view) {
            try {
                if (gamesClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gamesClient, getString(R.string.leaderboard_partidas_jugadas_cpu)), 0);
                } else {
                	disconnectClient();
                }
            } catch (SecurityException sec) {
            	disconnectClient();
            }
        }
    }
    /**
     * Same connection check and fallback, for the games-won CPU leaderboard shown from
     * TV_GanadasP.
     */
    final class WonGamesCpuListener implements View.OnClickListener {

        public void onClick(View view) {
            try {
                if (gamesClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gamesClient, getString(R.string.leaderboard_partidas_ganadas_cpu)), 0);
                } else {
                	disconnectClient();
                }
            } catch (SecurityException sec) {
            	disconnectClient();
            }
        }
    }
    /**
     * Same pattern, for the games-lost CPU board attached to TV_PerdidasP.
     */
    final class LostGamesCpuListener implements View.OnClickListener {

        public void onClick(View view) {
            try {
                if (gamesClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gamesClient, getString(R.string.leaderboard_partidas_perdidas_cpu)), 0);
                } else {
                	disconnectClient();
                }
            } catch (SecurityException sec) {
            	disconnectClient();
            }
        }
    }
    /**
     * Same pattern, for the hands-played CPU board attached to TV_JugadasM.
     */
    final class HandsPlayedCpuListener implements View.OnClickListener {

        public void onClick(View view) {
            try {
                if (gamesClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gamesClient, getString(R.string.leaderboard_manos_jugadas_cpu)), 0);
                } else {
                	disconnectClient();
                }
            } catch (SecurityException sec) {
            	disconnectClient();
            }
        }
    }
    final class HandsWonCpuListener implements View.OnClickListener {

        public void onClick(View view) {
            try {
                if (gamesClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gamesClient, getString(R.string.leaderboard_manos_ganadas_cpu)), 0);
                } else {
                	disconnectClient();
                }
            } catch (SecurityException sec) {
            	disconnectClient();
            }
        }
    }
    final class HandsLostCpuListener implements View.OnClickListener {

        public void onClick(View view) {
            try {
                if (gamesClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gamesClient, getString(R.string.leaderboard_manos_perdidas_cpu)), 0);
                } else {
                	disconnectClient();
                }
            } catch (SecurityException sec) {
            	disconnectClient();
            }
        }
    }
    /**
     * Same pattern, for the best-game CPU board attached to TV_MejorP.
     */
    final class BestGameCpuListener implements View.OnClickListener {

        public void onClick(View view) {
            try {
                if (gamesClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gamesClient, getString(R.string.leaderboard_mejor_partida_cpu)), 0);
                } else {
                	disconnectClient();
                }
            } catch (SecurityException sec) {
            	disconnectClient();
            }
        }
    }
    final class WorstGameCpuListener implements View.OnClickListener {

        public void onClick(View view) {
            try {
                if (gamesClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gamesClient, getString(R.string.leaderboard_peor_partida_cpu)), 0);
                } else {
                	disconnectClient();
                }
            } catch (SecurityException sec) {
            	disconnectClient();
            }
        }
    }
    /**
     * The last named CPU listener. The worst-hand cell gets an anonymous listener with the same
     * body in onCreate.
     */
    final class BestHandCpuListener implements View.OnClickListener {

        public void onClick(View view) {
            try {
                if (gamesClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gamesClient, getString(R.string.leaderboard_mejor_mano_cpu)), 0);
                } else {
                	disconnectClient();
                }
            } catch (SecurityException sec) {
            	disconnectClient();
            }
        }
    }
    
	/**
	 * Restores the signed-out layout after the parent's own disconnect step: the achievements,
	 * leaderboards and +1 buttons are hidden and the sign-in button is shown. Every leaderboard or
	 * achievements click that finds no usable connection ends here.
	 */
	@Override
	protected final void disconnectClient()
	{
		super.disconnectClient();
		findViewById(R.id.logros).setVisibility(View.GONE);
		findViewById(R.id.records).setVisibility(View.GONE);
		// plusOneButton comes from findViewById in onCreate, so it is checked for null before it
		// is hidden.
		if(plusOneButton!=null)
			plusOneButton.setVisibility(View.GONE);
		findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
	}

	//Método llamado cuando la conexión con el cliente se suspende
	@Override
	public final void onConnectionSuspended(int cause) {
	    // Reconnects at once whatever the cause. signInRequested is left as it is, so a failure of
	    // this retry takes the same branch in onConnectionFailed as before.
	    gamesClient.connect();
	}
	
	//Método llamado cuando se conecta con el cliente
	@Override
	public final void onConnected(Bundle connectionHint) {
		// Runs the parent's handling first, then switches the layout to the signed-in buttons. The
		// toast is shown only while the activity is resumed, because the connection can finish
		// after onPause.
		super.onConnected(connectionHint);
		if(resumed)
		{
			toast = Toast.makeText(getApplicationContext(), getString(R.string.pulsa), Toast.LENGTH_SHORT);
			toast.show();
		}
		findViewById(R.id.sign_in_button).setVisibility(View.GONE);
		findViewById(R.id.logros).setVisibility(View.VISIBLE);
		findViewById(R.id.records).setVisibility(View.VISIBLE);
	}

	//Método llamado cuando la conexión con el cliente falla
	@Override
	public final void onConnectionFailed(ConnectionResult connectionResult) {

        // Before the user has tapped sign-in, a failure only prompts with a toast, shows the
        // sign-in button and hides the +1 button. No dialog is shown.
        if (!signInRequested) {
			if(resumed)
			{
				toast = Toast.makeText(this, getString(R.string.conectate), Toast.LENGTH_SHORT);
				toast.show();
			}
			findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
			findViewById(R.id.plus_one_button).setVisibility(View.GONE);
        }
        else if (!dialogShown && signInRequested) {

            // After a sign-in request, at most one error dialog is shown. If showSignInError
            // returns true, later failures are ignored until onActivityResult clears the flag. If
            // it returns false, the next failure tries again.
            dialogShown = GameUtils.showSignInError(this, gamesClient, connectionResult, getString(R.string.signin_other_error));

        }
	}
    
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		// Both flags are cleared first, so that a later failure is treated as a new attempt
		// whether this one succeeded or not.
		if (requestCode == GameUtils.RC_SIGN_IN) { // Resultado del intento de inicio de sesión
		    signInRequested = false;
		    dialogShown = false;
		    // A successful sign-in reconnects the client. onConnected then switches the layout,
		    // and the method returns without showing a dialog.
		    if (responseCode == RESULT_OK) {
		        gamesClient.connect();
		        return;
		    }
		    else {
		    	if(this==null)
		    	{
		            Log.e("BaseGameUtils", "*** No Activity. Can't show failure dialog!");
		    	}
		    	else
		    	{
		    		Dialog d;
		    		// Three response codes get fixed Spanish messages. Any other code falls back
		    		// to the standard Play Services dialog.
		    		switch (responseCode) {
					case 10002:
						//No ha sido posible iniciar la sesión
						d = GameUtils.createErrorDialog(this,"No ha sido posible iniciar la sesión");
						break;
					case 10003:
						//Fallo de licencia
						d = GameUtils.createErrorDialog(this,"Error: Fallo de licencia");
						break;
					case 10004:
						//Fallo de configuración
						d = GameUtils.createErrorDialog(this,"Error: Fallo de configuración");
						break;
					default:
						// The default dialog is built from the device's current Play Services
						// availability status, not from responseCode, and uses requestCode as its
						// request code. If the library offers no dialog for that status, a generic
						// sign-in error dialog is made instead.
						d = GooglePlayServicesUtil.getErrorDialog(GooglePlayServicesUtil.isGooglePlayServicesAvailable(this), this, requestCode);
				        if (d == null) {
				            Log.e("BaseGamesUtils", "No standard error dialog available. Making fallback dialog.");
				            d = GameUtils.createErrorDialog(this,getString(R.string.signin_other_error));
				        }
					}
		    		// d cannot be null here: each case assigns it, and the default branch replaces
		    		// a null result.
		    		d.show();
		    		return;
		    	}
		        
		    }
		}
		else if(responseCode == 10001) {
			// A response of 10001 on a result that is not for sign-in disconnects only for the
			// three screens this activity opens: achievements (1001), all leaderboards (1002) and
			// single leaderboards (0).
			if(requestCode == 1001 || requestCode == 1002 || requestCode == 0)
			{
				disconnectClient();
			}
		}
	}

	@Override
	public void onResume()
	{
		// Marks the screen visible and forgets the old toast, then refreshes both tables, so
		// records changed elsewhere appear each time the user comes back.
		super.onResume();
		
		resumed = true;
		toast = null;
		
		// The CPU table is always repainted. The online table is repainted only when
		// resetPendingRequests finds saveCounter at one of its three values.
		updateCpuRecords();
		resetPendingRequests();
		
	}//onResume
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// Clearing resumed stops the connection callbacks from showing new toasts. Cancelling
		// removes any toast still on screen.
		resumed = false;
		
		if(toast != null)
			toast.cancel();
		
	}//onPause
	
	// botón logros
	final class logrosButtonListener implements
			View.OnClickListener {
		/**
		 * Opens the achievements screen with request code 1001. onActivityResult checks that code,
		 * and a 10001 response for it disconnects. The connection check and fallback match the
		 * leaderboard listeners.
		 */
		@Override
		public void onClick(View arg0) {
            try {
                if (gamesClient.isConnected()) {
                    startActivityForResult(Games.Achievements.getAchievementsIntent(gamesClient), 1001);
                } else {
                	disconnectClient();
                }
            } catch (SecurityException sec) {
            	disconnectClient();
            }
        }
	}//logrosButtonListener
	
	// botón records
	final class recordsButtonListener implements
			View.OnClickListener {
		@Override
		public void onClick(View arg0) {
            // Opens the list of all leaderboards with request code 1002, with the same fallback to
            // disconnectClient.
            try {
                if (gamesClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(gamesClient), 1002);
                } else {
                	disconnectClient();
                }
            } catch (SecurityException sec) {
            	disconnectClient();
            }
        }
	}//recordsButtonListener
		
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		
		// The layout must be set before any findViewById call below, or those lookups find no
		// views.
		setContentView(R.layout.records);
		
		// Read once here and reused by disconnectClient, which checks it for null.
		plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
		
		//We attach the listeners to the client.
		gamesClient = new GoogleApiClient.Builder(this)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(Games.API)
        .addScope(Games.SCOPE_GAMES)
        .build();
		
		// The client built above is not connected here; connect is called from the sign-in button,
		// after a successful sign-in result and after a suspension. Sizes are derived from the
		// shorter screen side, so portrait and landscape get the same values.
		int fontSize,buttonSize;
		
		// In portrait at 1080x1920, fontSize = 1080/22 = 49. buttonSize = 1080/2.2 = 490 from API
		// 21, or 1080/2.5 = 432 before it. Button height is (int)(2.4*49) = 117 px.
		if(getScreenWidth()<getScreenHeight())
		{	
			fontSize = getScreenWidth()/22;
			
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				buttonSize = (int) (getScreenWidth()/2.2);
			}
			else {
				buttonSize = (int) (getScreenWidth()/2.5);
			}			
		}
		else 
		{
			fontSize = getScreenHeight()/22;
			
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				buttonSize = (int) (getScreenHeight()/2.2);
			}
			else {
				buttonSize = (int) (getScreenHeight()/2.5);
			}
		}
		
		((Button)findViewById(R.id.records)).getLayoutParams().width = buttonSize;
		((Button)findViewById(R.id.logros)).getLayoutParams().width = buttonSize;
		
		((Button)findViewById(R.id.records)).getLayoutParams().height = (int) (2.4*fontSize);
		((Button)findViewById(R.id.logros)).getLayoutParams().height = (int) (2.4*fontSize);
		
		((Button)findViewById(R.id.records)).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		((Button)findViewById(R.id.logros)).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		
		// Unlike the buttons, table text always scales with the screen width. getScreenWidth()/36
		// is integer division: at 1080 px wide it is 30, so TV_0 gets 60 px and TV_1 and TV_2 get
		// 45 px.
		int x;
		
		x = 0;
		((TextView)findViewById(getResources().getIdentifier("TV_" + x, "id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, 2*(getScreenWidth()/36));
		
		x = 1;
		((TextView)findViewById(getResources().getIdentifier("TV_" + x, "id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (1.5*(getScreenWidth()/36)));
		
		x = 2;
		((TextView)findViewById(getResources().getIdentifier("TV_" + x, "id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (1.5*(getScreenWidth()/36)));
		
		// Cells TV_3 to TV_12 get the base size, 30 px at 1080 wide, and 20 px of side padding
		// (30/1.5). getIdentifier returns 0 for a missing name, so the layout must define each of
		// these ids or findViewById returns null.
		for (x = 3; x <= 12; x++)
		{
			((TextView)findViewById(getResources().getIdentifier("TV_" + x, "id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getScreenWidth()/36));
			findViewById(getResources().getIdentifier("TV_" + x, "id", getPackageName())).setPadding((int) ((getScreenWidth()/36)/1.5), 0, (int) ((getScreenWidth()/36)/1.5), 0);
		}
		
		((TextView)findViewById(R.id.TV_JugadasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getScreenWidth()/36));
		((TextView)findViewById(R.id.TV_GanadasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getScreenWidth()/36));
		((TextView)findViewById(R.id.TV_PerdidasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getScreenWidth()/36));
		((TextView)findViewById(R.id.TV_JugadasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getScreenWidth()/36));
		((TextView)findViewById(R.id.TV_GanadasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getScreenWidth()/36));
		((TextView)findViewById(R.id.TV_PerdidasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getScreenWidth()/36));
		((TextView)findViewById(R.id.TV_MejorP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getScreenWidth()/36));
		((TextView)findViewById(R.id.TV_PeorP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getScreenWidth()/36));
		((TextView)findViewById(R.id.TV_MejorM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getScreenWidth()/36));
		((TextView)findViewById(R.id.TV_PeorM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getScreenWidth()/36));
		
		// The online table repeats the same sizes and padding on its OTV_0 to OTV_12 ids, which
		// must also exist in the layout.
		x = 0;
		((TextView)findViewById(getResources().getIdentifier("OTV_" + x, "id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, 2*(getScreenWidth()/36));
		
		x = 1;
		((TextView)findViewById(getResources().getIdentifier("OTV_" + x, "id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (1.5*(getScreenWidth()/36)));
		
		x = 2;
		((TextView)findViewById(getResources().getIdentifier("OTV_" + x, "id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (1.5*(getScreenWidth()/36)));
		
		for (x = 3; x <= 12; x++)
		{
			((TextView)findViewById(getResources().getIdentifier("OTV_" + x, "id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getScreenWidth()/36));
			findViewById(getResources().getIdentifier("OTV_" + x, "id", getPackageName())).setPadding((int) ((getScreenWidth()/36)/1.5), 0, (int) ((getScreenWidth()/36)/1.5), 0);
		}
		
		((TextView)findViewById(R.id.OTV_JugadasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getScreenWidth()/36));
		((TextView)findViewById(R.id.OTV_GanadasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getScreenWidth()/36));
		((TextView)findViewById(R.id.OTV_PerdidasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getScreenWidth()/36));
		((TextView)findViewById(R.id.OTV_JugadasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getScreenWidth()/36));
		((TextView)findViewById(R.id.OTV_GanadasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getScreenWidth()/36));
		((TextView)findViewById(R.id.OTV_PerdidasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getScreenWidth()/36));
		((TextView)findViewById(R.id.OTV_MejorP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getScreenWidth()/36));
		((TextView)findViewById(R.id.OTV_PeorP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getScreenWidth()/36));
		((TextView)findViewById(R.id.OTV_MejorM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getScreenWidth()/36));
		((TextView)findViewById(R.id.OTV_PeorM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (getScreenWidth()/36));
        
        // One variable is reused: each assignment creates a new listener and attaches it to one
        // cell, so every cell keeps its own object.
        View.OnClickListener listener;
        
        listener = new PlayedGamesCpuListener();
        ((TextView)findViewById(R.id.TV_JugadasP)).setOnClickListener(listener);
        listener = new WonGamesCpuListener();
        ((TextView)findViewById(R.id.TV_GanadasP)).setOnClickListener(listener);
        listener = new LostGamesCpuListener();
        ((TextView)findViewById(R.id.TV_PerdidasP)).setOnClickListener(listener);
        listener = new HandsPlayedCpuListener();
        ((TextView)findViewById(R.id.TV_JugadasM)).setOnClickListener(listener);
        listener = new HandsWonCpuListener();
        ((TextView)findViewById(R.id.TV_GanadasM)).setOnClickListener(listener);
        listener = new HandsLostCpuListener();
        ((TextView)findViewById(R.id.TV_PerdidasM)).setOnClickListener(listener);
        listener = new BestGameCpuListener();
        ((TextView)findViewById(R.id.TV_MejorP)).setOnClickListener(listener);
        listener = new WorstGameCpuListener();
        ((TextView)findViewById(R.id.TV_PeorP)).setOnClickListener(listener);
        listener = new BestHandCpuListener();
		((TextView)findViewById(R.id.TV_MejorM)).setOnClickListener(listener);
        // The worst-hand CPU cell has no named listener class, so an anonymous one with the same
        // body opens its leaderboard.
        listener = new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (gamesClient.isConnected()) {
                        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gamesClient, getString(R.string.leaderboard_peor_mano_cpu)), 0);
                    } else {
                    	disconnectClient();
                    }
                } catch (SecurityException sec) {
                	disconnectClient();
                }
            }
        };
        ((TextView)findViewById(R.id.TV_PeorM)).setOnClickListener(listener);

        // The online cells use the leaderboard strings without the _cpu suffix. The request code
        // is still 0, so a 10001 response from any of them also disconnects.
        listener = new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (gamesClient.isConnected()) {
                        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gamesClient, getString(R.string.leaderboard_partidas_jugadas)), 0);
                    } else {
                    	disconnectClient();
                    }
                } catch (SecurityException sec) {
                	disconnectClient();
                }
            }
        };
        ((TextView)findViewById(R.id.OTV_JugadasP)).setOnClickListener(listener);
        
        listener = new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (gamesClient.isConnected()) {
                        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gamesClient, getString(R.string.leaderboard_partidas_ganadas)), 0);
                    } else {
                    	disconnectClient();
                    }
                } catch (SecurityException sec) {
                	disconnectClient();
                }
            }
        };
        ((TextView)findViewById(R.id.OTV_GanadasP)).setOnClickListener(listener);

        // Online games lost; same connection check and fallback as the other cells.
        listener = new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (gamesClient.isConnected()) {
                        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gamesClient, getString(R.string.leaderboard_partidas_perdidas)), 0);
                    } else {
                    	disconnectClient();
                    }
                } catch (SecurityException sec) {
                	disconnectClient();
                }
            }
        };
        ((TextView)findViewById(R.id.OTV_PerdidasP)).setOnClickListener(listener);

        listener = new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (gamesClient.isConnected()) {
                        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gamesClient, getString(R.string.leaderboard_manos_jugadas)), 0);
                    } else {
                    	disconnectClient();
                    }
                } catch (SecurityException sec) {
                	disconnectClient();
                }
            }
        };
        ((TextView)findViewById(R.id.OTV_JugadasM)).setOnClickListener(listener);
        
        // Online hands won, attached to OTV_GanadasM.
        listener = new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (gamesClient.isConnected()) {
                        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gamesClient, getString(R.string.leaderboard_manos_ganadas)), 0);
                    } else {
                    	disconnectClient();
                    }
                } catch (SecurityException sec) {
                	disconnectClient();
                }
            }
        };
        ((TextView)findViewById(R.id.OTV_GanadasM)).setOnClickListener(listener);

        listener = new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (gamesClient.isConnected()) {
                        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gamesClient, getString(R.string.leaderboard_manos_perdidas)), 0);
                    } else {
                    	disconnectClient();
                    }
                } catch (SecurityException sec) {
                	disconnectClient();
                }
            }
        };
        ((TextView)findViewById(R.id.OTV_PerdidasM)).setOnClickListener(listener);
        
        // Online best game, attached to OTV_MejorP, whose text may be blank when no game is
        // recorded.
        listener = new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (gamesClient.isConnected()) {
                        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gamesClient, getString(R.string.leaderboard_mejor_partida)), 0);
                    } else {
                    	disconnectClient();
                    }
                } catch (SecurityException sec) {
                	disconnectClient();
                }
            }
        };
        ((TextView)findViewById(R.id.OTV_MejorP)).setOnClickListener(listener);
        
        listener = new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (gamesClient.isConnected()) {
                        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gamesClient, getString(R.string.leaderboard_peor_partida)), 0);
                    } else {
                    	disconnectClient();
                    }
                } catch (SecurityException sec) {
                	disconnectClient();
                }
            }
        };
        ((TextView)findViewById(R.id.OTV_PeorP)).setOnClickListener(listener);
        
        // Online best hand, attached to OTV_MejorM.
        listener = new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (gamesClient.isConnected()) {
                        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gamesClient, getString(R.string.leaderboard_mejor_mano)), 0);
                    } else {
                    	disconnectClient();
                    }
                } catch (SecurityException sec) {
                	disconnectClient();
                }
            }
        };
        ((TextView)findViewById(R.id.OTV_MejorM)).setOnClickListener(listener);
        
        // Online worst hand, the last of the cell listeners.
        listener = new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (gamesClient.isConnected()) {
                        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gamesClient, getString(R.string.leaderboard_peor_mano)), 0);
                    } else {
                    	disconnectClient();
                    }
                } catch (SecurityException sec) {
                	disconnectClient();
                }
            }
        };
        ((TextView)findViewById(R.id.OTV_PeorM)).setOnClickListener(listener);
        
		// signInRequested is set before connect is called, so a failure from this attempt takes
		// the dialog branch in onConnectionFailed and not the toast branch.
		SignInButton btn = (SignInButton) findViewById(R.id.sign_in_button);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// start the asynchronous sign in flow
				signInRequested = true;
				// The connection result arrives later through onConnected or onConnectionFailed,
				// not through this call.
				gamesClient.connect();
			}
		});
		
		((Button)findViewById(R.id.logros)).setOnClickListener(new logrosButtonListener());
		((Button)findViewById(R.id.records)).setOnClickListener(new recordsButtonListener());
		
	}//onCreate
}
