/*
 * Runs the game's main menu: a full-screen portrait screen with an animated drawn background, a
 * banner ad, a daily diamond bonus, and buttons that open each game or info screen and log an
 * analytics event. Tapping the name opens a dialog that registers or logs the player in under the
 * "users" node of the Firebase Realtime Database, merging the local and remote best scores. The
 * top-player button fetches up to 1000 entries ordered by score and shows them ranked highest
 * first in a dialog list. GameView redraws itself continuously and reads the diamond count kept in
 * ndmnd by the activity.
 */
package ad.virtualverse.cardmaster;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Collections;

public class MainActivity extends Activity {
	GameView gameView;
	
	/**
	 * Last saved value from O.getLDate, compared in onCreate to decide whether the daily bonus is
	 * due.
	 */
	String lastdate = "";
	/**
	 * Diamond count drawn by GameView; it is refreshed in onResume, so values saved elsewhere
	 * appear when the screen returns.
	 */
	int ndmnd=0;
	FirebaseAnalytics fba;
	
	AdView adView;
	
	/**
	 * Two panels where exactly one is visible at a time, switched by the game and help buttons.
	 */
	View v_game,v_help;
	
	FirebaseDatabase database;
	/**
	 * Points at the "users" node, whose children are keyed by player name and hold "password" and
	 * "score".
	 */
	DatabaseReference myRef;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		gameView = new GameView(this);
		setContentView(R.layout.activity_main);
		RelativeLayout vMain = findViewById(R.id.vMain);
		vMain.addView(gameView);
		
		lastdate=O.getLDate(this);
		ndmnd=O.getDiamond(this);
		
		v_game=findViewById(R.id.v_game);
		v_help=findViewById(R.id.v_help);
		
		fba = FirebaseAnalytics.getInstance(this);
		
		FirebaseMessaging.getInstance().setAutoInitEnabled(true);
		FirebaseMessaging.getInstance().subscribeToTopic("news")
				.addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						if (!task.isSuccessful()) {
						}
					}
				});
		
		database = FirebaseDatabase.getInstance();
		myRef = database.getReference().child("users");
		FrameLayout fl=findViewById(R.id.fl_ad);
		// A 50dp-high banner is placed inside the fl_ad frame and kept in adView so onDestroy can
		// release it.
		fl.addView(adView = new AdView(this, O.AD_API_KEY, AdSize.BANNER_HEIGHT_50));
		adView.loadAd();
		
		// The bonus is given whenever O.getDate differs from the last stored value, then that
		// value is saved so the same value grants nothing again. ndmnd itself is not raised here;
		// onResume, which runs after onCreate, re-reads the saved count.
		if (!O.getDate().equalsIgnoreCase(lastdate)) {
			O.saveDiamond(this,ndmnd+20);
			O.saveLDate(this,O.getDate());
			Toast.makeText(getApplicationContext(), "You got 20 diamond",
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(
					getApplicationContext(),
					"You will get 20 diamond every day when start game",
					Toast.LENGTH_LONG).show();

		}
		final TextView tvname=findViewById(R.id.tv_name);
		String name=O.getName(this);
		if (!TextUtils.isEmpty(name)) {
			tvname.setText(name);
		}
		tvname.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					final Dialog dialog = new Dialog(MainActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.name_input);
					dialog.setCancelable(false);
					final EditText etName = dialog.findViewById(R.id.et_name_input);
					String name=O.getName(MainActivity.this);
					if(!TextUtils.isEmpty(name)){
						etName.setText(name);
					}
					final EditText etPass = dialog.findViewById(R.id.et_password_input);
					String pass=O.getPass(MainActivity.this);
					if(!TextUtils.isEmpty(pass)){
						etPass.setText(pass);
					}
					Button ok = dialog.findViewById(R.id.bt_name_ok);
					ok.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							final String sname=etName.getText().toString();
							final String spass=etPass.getText().toString();
							// One ScorePassword is built up front and written for both new and
							// existing names; for an existing name its score is raised first.
							ScorePassword scorePassword=new ScorePassword(spass);
							
							// With an empty name or password nothing happens and the dialog stays
							// open, since it is not cancelable.
							if (!TextUtils.isEmpty(sname)&&!TextUtils.isEmpty(spass)) {
								// Reads the whole users node once to decide between login and new
								// registration.
								myRef.addListenerForSingleValueEvent(new ValueEventListener() {
									@Override
									public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
										
											if(dataSnapshot.hasChild(sname)){
												// Name taken: only a matching password merges
												// scores; otherwise the name is refused and the
												// dialog stays open.
												if (dataSnapshot.child(sname).child("password").getValue().equals(spass)) {
													SharedPreferences prefs = getApplicationContext().getSharedPreferences("higher", MODE_PRIVATE);
													SharedPreferences.Editor editor = prefs.edit();
													int hs = prefs.getInt("hs", 0);
	                                            int firebase_hs = Integer.valueOf(dataSnapshot.child(sname).child("score").getValue().toString());
	                                            
														// Both sides keep the higher best score, e.g. a
														// local "hs" of 40 and a remote score of 65 give 65
														// in the database and in the "higher" preferences.
														scorePassword.setScore(Math.max(hs, firebase_hs));
														myRef.child(sname).setValue(scorePassword);
														
														tvname.setText(sname);
														O.saveName(MainActivity.this,sname);
														O.savePass(MainActivity.this,spass);
														
														
														
														editor.putInt("hs", Math.max(hs, firebase_hs));
														editor.commit();
														dialog.dismiss();
													} else {
														Toast.makeText(MainActivity.this, "This name already exist.\nYou have entered wrong password\nChange name or enter correct password", Toast.LENGTH_SHORT).show();
													}
												}else{
													// Unknown name: a new entry is created and the
													// credentials are saved locally without touching
													// "hs".
													myRef.child(sname).setValue(scorePassword);
													O.saveName(MainActivity.this,sname);
													O.savePass(MainActivity.this,spass);
													tvname.setText(sname);
													dialog.dismiss();
												}
											// Runs on every outcome of a successful read,
											// including the wrong-password branch.
											myRef.removeEventListener(this);
										}
									
									
									
									
									@Override
									public void onCancelled(@NonNull DatabaseError databaseError) {
										Toast.makeText(MainActivity.this, "Could not check the name, try again", Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					});
					Button cancel = dialog.findViewById(R.id.bt_name_cancel);
					cancel.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					
					dialog.show();
					
				}
			});
		findViewById(R.id.bt_game).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v_game.setVisibility(View.VISIBLE);
				v_help.setVisibility(View.GONE);
				O.playBeep();
			}
		});
		findViewById(R.id.bt_help).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v_game.setVisibility(View.GONE);
				v_help.setVisibility(View.VISIBLE);
				O.playBeep();
			}
		});

		findViewById(R.id.tv_13card).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						ThirteenStartActivity.class);

				startActivity(intent);
				O.playBeep();
				event("thirteen card");
			}
		});
		findViewById(R.id.tv_brainspeed).setOnClickListener(
				new OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(MainActivity.this,
								BrainSpeedActivity.class);
						startActivity(intent);
						O.playBeep();
						event("brain speed");
					}
				});
		findViewById(R.id.tv_match).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						MatchStartActivity.class);
				startActivity(intent);
				O.playBeep();
				event("card match");
			}
		});
		findViewById(R.id.tv_3patti).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						ThreeCardActivity.class);
				startActivity(intent);
				O.playBeep();
				event("three card");
			}
		});
		findViewById(R.id.tv_3patti_rank).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(MainActivity.this,
								RankActivity.class);
						startActivity(intent);
						O.playBeep();
						event("rank");
					}
				});

		findViewById(R.id.tv_knowledge).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(MainActivity.this,
								KnowledgeActivity.class);
						startActivity(intent);
						O.playBeep();
						event("knowledge");
					}
				});

		findViewById(R.id.tv_topplayer).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						// The dialog is only opened with a network connection; the beep and event
						// are logged either way.
						if (O.checkNetwork(MainActivity.this)) {
							showPlayerList();
						} else {
							Toast.makeText(MainActivity.this,
									"No internet connection", Toast.LENGTH_SHORT)
									.show();
						}
						O.playBeep();
						event("player list");
					}
				});
		findViewById(R.id.tv_help).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, HelpActivity.class);
				startActivity(intent);
				O.playBeep();
				event("help");
			}
		});
		findViewById(R.id.tv_about).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						AboutActivity.class);
				startActivity(intent);
				O.playBeep();
				event("about");
			}
		});
		findViewById(R.id.tv_rate_us).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=ad.virtualverse.cardmaster"));
				startActivity(intent);
				event("give rating");
				O.playBeep();
			}
		});
		findViewById(R.id.tv_privacy_policy).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(MainActivity.this,
								PrivacyPolicy.class);
						startActivity(intent);
						O.playBeep();
						event("pp");
					}
				});
	}
	
	
	

	
	
	@Override
	public void onResume() {
		super.onResume();
		ndmnd=O.getDiamond(this);
	}

	@Override
	public void onBackPressed() {
		// Sends the task back and ends the whole process, so no earlier activity is shown after
		// leaving the menu.
		this.moveTaskToBack(true);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
		finish();
	}
	
	@Override
	protected void onDestroy() {		
		// The ad is released before the activity's own teardown.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	/**
	 * Logs a SELECT_CONTENT event whose item_name is the tapped menu entry; any exception is
	 * logged instead of thrown, so a click never crashes on analytics.
	 */
	public void event(String s) {
		try {
			Bundle params = new Bundle();
			params.putString("item_name", s);
			fba.logEvent(
					FirebaseAnalytics.Event.SELECT_CONTENT, params);
		} catch (Exception e) {
			Log.e("event  ", "" + e);
		}
	}

	/**
	 * Draws the menu background each frame: two scrolling lava halves, the home image over them,
	 * and a band with an animated diamond and the diamond count. The lava only shows where bg_home
	 * leaves pixels uncovered, because bg_home is drawn after it.
	 */
	public class GameView extends View {
		Bitmap bg_home = O.BitmapFactorydecodeResource(getResources(),
				R.drawable.bg_home);

		Bitmap btmp_dmnd = O.BitmapFactorydecodeResource(getResources(),
				R.drawable.dmnd);
		Bitmap btmp_lava1 = O.BitmapFactorydecodeResource(getResources(),
				R.drawable.lava);
		Bitmap bg_btn=O.BitmapFactorydecodeResource(getResources(),
				R.drawable.btn_bg1);
		
		Bitmap btmp_lava2;
		Activity act;
		int h = 0;
		int w = 0;
		int frameCount = 0, d = 0, ylava1=0, ylava2=0;
		Rect rmatch, rbg, r1, rlava1, r2;
		Paint pnt_txt1 = new Paint();
		Paint pnt_txt2 = new Paint();

		public GameView(Context context) {
			super(context);
			
			act = (Activity) context;

			Typeface tf = Typeface.createFromAsset(getAssets(),
					"ortica_bold.otf");

			pnt_txt1.setTextAlign(Paint.Align.CENTER);
			pnt_txt1.setTypeface(tf);
			pnt_txt1.setColor(Color.WHITE);
			
			pnt_txt2.setTextAlign(Paint.Align.CENTER);
			pnt_txt2.setTypeface(tf);
			pnt_txt2.setColor(Color.WHITE);

			// A vertically flipped copy of the lava image, so the two halves mirror each other
			// where they meet.
			Matrix m = new Matrix();
			m.preScale(1, -1);
			btmp_lava2 = Bitmap.createBitmap(btmp_lava1, 0, 0, btmp_lava1.getWidth(), btmp_lava1.getHeight(),
					m, false);

			// Source rectangle covering the whole lava image, reused for both halves because the
			// flipped copy has the same size.
			rlava1 = new Rect(0, 0,btmp_lava1.getWidth(), btmp_lava1.getHeight());

			rbg = new Rect(0, 0, bg_home.getWidth(), bg_home.getHeight());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Sizes depend on the laid-out view, so they are taken on the first draw, when
			// getWidth and getHeight are known.
			if (frameCount == 0) {
				h = getHeight();
				w = getWidth();
				// Text sizes follow the width, e.g. w = 720 gives 48 and 30.
				pnt_txt1.setTextSize(w / 15);
				pnt_txt2.setTextSize(w / 24);
				// The second half starts directly below the first, each covering half the height.
				ylava2=h / 2;
				rmatch = new Rect(0, 0, w, h);
			}
			frameCount++;
			// Scroll both lava halves up; a half that leaves the top is placed below the other
			ylava1--;
			ylava2--;
			// Example with h = 1000: the halves start at 0 and 500; after 500 frames they are at
			// -500 and 0, so the first is moved to 0 + 500 = 500, under the second, and the cycle
			// repeats.
			if (ylava1 <= -h / 2)
				ylava1 = ylava2 + h / 2;
			if (ylava2 <= -h / 2)
				ylava2 = ylava1 + h / 2;

			r2 = new Rect(0, ylava1, w, ylava1 + h / 2);
			canvas.drawBitmap(btmp_lava1, rlava1, r2, null);
			r2 = new Rect(0, ylava2, w, ylava2 + h / 2);
			canvas.drawBitmap(btmp_lava2, rlava1, r2, null);

			canvas.drawBitmap(bg_home, rbg, rmatch, null);
			
			r1 = new Rect(0, 0, bg_btn.getWidth(), bg_btn.getHeight());
			// The button band spans from 3h/10 - h/12 down to 3h/10, e.g. 260 to 360 for h = 1200.
			r2 = new Rect(0, h * 3 / 10-h / 12, w, h * 3 / 10);
			canvas.drawBitmap(bg_btn, r1, r2, null);
			// The diamond image is a sheet of four frames side by side; each frame lasts 5 draws,
			// e.g. frameCount 12 gives frame 2, source x from 2/4 to 3/4 of the width.
			r1 = new Rect(((frameCount / 5) % 4) * btmp_dmnd.getWidth() / 4, 0,
					(((frameCount / 5) % 4) + 1) * btmp_dmnd.getWidth() / 4,
					btmp_dmnd.getHeight());
			// Diamond icon drawn between w/3 and 9w/20, inset by h/100 from the top and bottom of
			// the band.
			r2 = new Rect(w / 3, h * 3 / 10-h / 12+h/100, w * 9 / 20, h * 3 / 10-h/100);
			canvas.drawBitmap(btmp_dmnd, r1, r2, null);
			// Count is centred at 2w/3, since pnt_txt1 uses centre alignment, with its baseline
			// h/35 above the band's bottom.
			canvas.drawText(Integer.toString(ndmnd), w * 2 / 3, h * 3 / 10-h/35, pnt_txt1);
			// Requests the next draw immediately, which keeps the scrolling and the sprite
			// animation running.
			invalidate();
		}
	}
	
	/**
	 * The dialog is shown with its progress bar first; getTopPlayer fills the list asynchronously
	 * and hides the bar when done.
	 */
	private void showPlayerList() {
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_list);
		dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		dialog.setCancelable(true);
		final ProgressBar pb = dialog.findViewById(R.id.pb);
		final RecyclerView recyclerView = dialog.findViewById(R.id.rv_dialog);
		LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(llm);
		recyclerView.addItemDecoration(new DividerItemDecoration(MainActivity.this, DividerItemDecoration.VERTICAL));
		dialog.show();
		getTopPlayer(recyclerView, pb);
	}

	/**
	 * Shows players as rank, name and score rows; the list it receives is reversed in place in the
	 * constructor.
	 */
	class PlayersAdapter extends RecyclerView.Adapter<PlayersAdapter.RecyclerViewHolder> {

		private ArrayList<User> arraylist = new ArrayList<>();
		public PlayersAdapter(Context context, ArrayList<User> arrayList) {
			arraylist = arrayList;
			// The query returns scores ascending, so reversing puts the highest score at position
			// 0 and rank 1.
			Collections.reverse(arraylist);
		}

		@Override
		public RecyclerViewHolder onCreateViewHolder(final ViewGroup parent, int position) {
			@SuppressLint("ResourceType") View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_dialog, parent, false);

			return new RecyclerViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
			final User user = arraylist.get(position);

			// Rank is the 1-based position in the reversed list.
			holder.tv_index.setText(String.valueOf(position + 1));
			holder.tv_name.setText(user.name);
			holder.tv_score.setText(user.score + "");

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return position;
		}

		@Override
		public int getItemCount() {
			return arraylist.size();
		}

		public class RecyclerViewHolder extends RecyclerView.ViewHolder {
			TextView tv_index, tv_name, tv_score;
			public RecyclerViewHolder(final View v) {
				super(v);
				tv_index = v.findViewById(R.id.tv_index);
				tv_name = v.findViewById(R.id.tv_name);
				tv_score = v.findViewById(R.id.tv_score);
				
			}
		}
	}
	private void getTopPlayer(final RecyclerView recyclerView, final ProgressBar pb) {
		// limitToLast on a score ordering keeps the 1000 highest scores, delivered lowest first.
		final Query myTopPostsQuery = myRef.orderByChild("score").limitToLast(1000);
		myTopPostsQuery.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
				
				ArrayList<User> arrayList = new ArrayList<>();
				for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {
					// Each child's key is the player name.
					String name = postSnapshot.getKey();
					String pass = postSnapshot.child("password").getValue().toString();
					// The score is parsed from its text form, so it works whether the stored value
					// is a number or a numeric string.
					int score = Integer.valueOf(postSnapshot.child("score").getValue().toString());
					User user = new User(name, pass, score);
					arrayList.add(user);
					Log.e("list", user.name + "  " + user.score);
				}

				PlayersAdapter playersAdapter = new PlayersAdapter(MainActivity.this, arrayList);
				recyclerView.setAdapter(playersAdapter);
				pb.setVisibility(View.GONE);
				// A single-value listener fires once; this removal runs after the adapter has been
				// set.
				myTopPostsQuery.removeEventListener(this);
			}
			@Override
			public void onCancelled(@NonNull DatabaseError databaseError) {
				// On failure the progress bar is hidden and the list stays empty.
				pb.setVisibility(View.GONE);
				Toast.makeText(MainActivity.this, "Could not load the top players", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
