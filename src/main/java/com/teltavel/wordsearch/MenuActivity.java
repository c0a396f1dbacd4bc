/*
 * Shows the level menu of a word search game and starts a game for the chosen level. onCreate
 * builds one list row per level name from string resources, pairing each name with a play count, a
 * star rating and a lock flag read from the "appPrefs" preferences. ListBinder turns those strings
 * into the row widgets. A row click loads that level's words into levelWords, then either warns
 * that the level is locked or opens the difficulty dialog, whose buttons pass a word length limit
 * to sendDataToGameActivity. A successful share result sets "levelsUnlocked" and restarts the
 * activity so the list is rebuilt unlocked.
 */
package com.teltavel.wordsearch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MenuActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private SharedPreferences appSettings;
    /**
     * Level names in list order; a row position indexes both this array and levelsWordsArray, and
     * the name with its spaces removed forms the preference keys.
     */
    private String[] levelsNames;
    /**
     * Array of string-array resource ids, one per level, kept open until onDestroy because
     * onItemClick reads it on every click.
     */
    TypedArray levelsWordsArray;
    /**
     * Words of the last clicked level, set in onItemClick before the dialog opens and read later
     * by sendDataToGameActivity.
     */
    private List<String> levelWords;
    public int dificulty=1;
    private ListView menu;

   private SoundPool sound;
   public int buttonSound;

    private Button shareBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game_menu);
        appSettings= getSharedPreferences("appPrefs", Context.MODE_PRIVATE);
        //to play sounds on buttons and menu click
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // From Lollipop on, the pool is built with game sonification attributes; older
            // versions use the legacy constructor with at most five simultaneous streams.
            AudioAttributes audioAttrib = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            sound = new SoundPool.Builder().setAudioAttributes(audioAttrib).build();
        }else{
            sound = new SoundPool(5, AudioManager.STREAM_MUSIC,0);
        }
        // The id returned here is the one playSound receives from every click handler.
        buttonSound= sound.load(getApplicationContext(),R.raw.button,1);
        // The banner is created and added only when an active network is reported; otherwise
        // AdLayout1 stays empty.
        if(isOnline()){
            AdView adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            adView.setAdSize(AdSize.SMART_BANNER);
            LinearLayout layout = (LinearLayout) findViewById(R.id.AdLayout1);
            layout.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
        //get lock state of the levels if unloacked hide the share FB
        if(appSettings.getInt("levelsUnlocked",0)==1){
            // Once levels are unlocked, the bottom layout holding the share button is hidden.
            LinearLayout bottomLayout=(LinearLayout) findViewById(R.id.bottomLayout);
            bottomLayout.setVisibility(View.GONE);
        }
        menu=(ListView) findViewById(R.id.menuList);
        shareBtn = (Button) findViewById(R.id.share_fb);
        shareBtn.setOnClickListener(this);
        levelsNames =getResources().getStringArray(R.array.levelsName);
        levelsWordsArray =getResources().obtainTypedArray(R.array.levelsWords);
        HashMap<String,String> mapItems;
        final List<HashMap<String,String>> menuItems=new ArrayList<HashMap<String, String>>();
        for (int i=0;i<levelsNames.length;i++) {
            mapItems = new HashMap<String, String>();
            mapItems.put("itemTitle",levelsNames[i]);
            // Preference keys drop the spaces from the level name, so a level named "Level Four"
            // reads "LevelFour_plays" and "LevelFour_stars"; values are stored as strings and
            // default to "0".
            mapItems.put("plays",appSettings.getString(levelsNames[i].replace(" ","")+"_plays","0"));
            mapItems.put("itemStars",appSettings.getString(levelsNames[i].replace(" ","")+"_stars","0"));
            //check if level locked
            if(appSettings.getInt("levelsUnlocked",0)==0 && i>=3){
                // While levels are locked, every row from index 3 on (the fourth level onward)
                // gets flag "1", and the first three stay open.
                mapItems.put("levelLock","1");
            }else{
                mapItems.put("levelLock","0");
            }
            menuItems.add(mapItems);
        }
        // The four keys map in order to the four row view ids; ListBinder handles every view
        // except the title.
        SimpleAdapter listAdapter = new SimpleAdapter(this,menuItems , R.layout.menu_item, new String[] { "itemTitle", "plays","itemStars","levelLock" }, new int[] { R.id.itemTitle,R.id.playNo,R.id.levelStars,R.id.levelLock });
        listAdapter.setViewBinder(new ListBinder());
        menu.setAdapter(listAdapter);
        menu.setOnItemClickListener(this);




    }
    //play sound function
    private void playSound(int s){
        // The "sounds" preference defaults to 1, so a sound plays unless the preference has been
        // set to 0 or below.
        if(appSettings.getInt("sounds",1)>0) {
            sound.play(s, 1, 1, 0, 0, 1.0f);

        }
    }
    //custom binder class
    class ListBinder implements SimpleAdapter.ViewBinder {

        /**
         * Returning true tells SimpleAdapter the view was filled here, so it skips its own
         * binding. The title view falls through to false and gets the default text binding. Stored
         * stars, plays and lock values must parse as integers.
         */
        public boolean setViewValue(View view, Object data, String textRepresentation) {
            if(view.getId()==R.id.levelStars){
                String stringval= (String) data;
                int starValue = Integer.parseInt(stringval);
                RatingBar ratingBar = (RatingBar)view;
                ratingBar.setProgress(starValue);
                return true;
            } else if(view.getId()==R.id.playNo) {
                String stringval= (String) data;
                int plays = Integer.parseInt(stringval);
                TextView PlayNo = (TextView) view;
                PlayNo.setText(String.format(getResources().getString(R.string.playNo),plays));
                return true;
            }else if(view.getId()==R.id.levelLock){
                String stringval= (String) data;
                int lockValue = Integer.parseInt(stringval);
                ImageView lockImg = (ImageView)view;
                if(lockValue==1){
                    lockImg.setImageResource(R.drawable.lock_ic);
                }else{
                    // Clearing the image leaves a null drawable, which onItemClick treats as an
                    // unlocked level.
                    lockImg.setImageResource(0);
                }
              return true;
            }
            return false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        playSound(buttonSound);
        //get items in the level from strings arrays
        levelWords = Arrays.asList(getResources().getStringArray(levelsWordsArray.getResourceId(position, (int) id)));
        // getChildAt counts only visible rows, so the adapter position is shifted by the first
        // visible one: position 7 with row 5 at the top gives child 2.
        ImageView lock=(ImageView)parent.getChildAt(position - menu.getFirstVisiblePosition()).findViewById(R.id.levelLock);
        //check if the level is locked
        if(lock.getDrawable()!=null){
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.share_to_unlock),Toast.LENGTH_LONG).show();

        }else{
            //show dificulty dialog
            dificultyDialog(this,position);
        }
    }

    /**
     * Builds a dialog with three buttons whose values 6, 8 and 11 become the word length limit.
     * Each button plays the click sound, starts the game for the same row position and dismisses
     * the dialog.
     */
    public void dificultyDialog(Context c,final int position){
        //custom dificulty dialog
        final Dialog dialog = new Dialog(c);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog);
        //add open animation
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        TextView title= (TextView)dialog.findViewById(android.R.id.title);
        title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bigTextSize));
        title.setTextColor(Color.parseColor("#ffffff"));
        title.setShadowLayer(0.5f, 0.5f, 0.5f, Color.parseColor("#333333"));
        dialog.setContentView(R.layout.dificulty_dialog);
        dialog.setTitle(R.string.dificultyTitle);
        Button easyBtn=(Button) dialog.findViewById(R.id.easyBtn);
        Button normalBtn=(Button) dialog.findViewById(R.id.normalBtn);
        Button hardBtn=(Button) dialog.findViewById(R.id.hardBtn);
        easyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(buttonSound);
                //send level items and level dificulty to game activity
                sendDataToGameActivity(6,position);
                dialog.dismiss();
            }
        });
        normalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(buttonSound);
                //send level items and level dificulty to game activity
                sendDataToGameActivity(8,position);
                dialog.dismiss();
            }
        });
        hardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(buttonSound);
                //send level items and level dificulty to game activity
                sendDataToGameActivity(11,position);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    @Override
    public void onClick(View v) {
        playSound(buttonSound);
        Intent shareIntent;
        switch (v.getId()){
            case R.id.share_fb:
                shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.app_url));
                shareIntent.putExtra("com.facebook.platform.extra.APPLICATION_ID", getResources().getString(R.string.fb_app_id));
                // Request code 100 is matched in onActivityResult to detect a completed share.
                startActivityForResult(Intent.createChooser(shareIntent,getResources().getString(R.string.app_name)), 100);
                break;

        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //check if user share from fb and then save lock state
        if (requestCode == 100  && resultCode == RESULT_OK)
        {
            // Calling finish and then startActivity(getIntent()) reruns onCreate, so the lock
            // flags and the bottom layout reflect the saved state.
            appSettings.edit().putInt("levelsUnlocked", 1).apply();
            finish();
            startActivity(getIntent());
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.levelsUnlocked),Toast.LENGTH_LONG).show();

        }

    }
    /**
     * Requires levelWords to be set by onItemClick. Keeps only words strictly shorter than
     * dificulty and uppercases them in the device locale: with 6, "APPLE" (5 letters) is kept and
     * "BANANAS" (7) is dropped, though the normal limit of 8 would keep it. The shuffled list is
     * copied to an array and sent along with the limit and the space-free level name.
     */
    public void sendDataToGameActivity(int dificulty,final int pos){
        //choose array level items and send it to game activity
        List<String> tempList=new ArrayList<String>();
        for(int i=0;i<levelWords.size();i++) {
            if (levelWords.get(i).length() < dificulty)
                tempList.add(levelWords.get(i).toUpperCase(getResources().getConfiguration().locale));
        }
        //random shuffle items
        Collections.shuffle(tempList);
        //send shuffled items
        String[] wordsArray=new String[tempList.size()];
        for (int e=0;e<wordsArray.length;e++) {
            wordsArray[e]=tempList.get(e);

        }
        Bundle extras = new Bundle();
        extras.putStringArray("wordsArray", wordsArray);
        extras.putInt("dificulty", dificulty);
        extras.putString("currentLevel", levelsNames[pos].replace(" ", ""));
        Intent i = new Intent(this, GameActivity.class);
        i.putExtras(extras);
        startActivity(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SoundPool and TypedArray are released only here because both stay in use for the
        // activity's whole lifetime.
        sound.release();
        levelsWordsArray.recycle();
    }

    /**
     * Returns true whenever getActiveNetworkInfo reports any active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null;
    }


}
