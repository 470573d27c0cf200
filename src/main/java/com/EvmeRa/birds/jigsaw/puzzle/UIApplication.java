/*
 * Holds app-wide state in static fields: screen metrics, tile and thumbnail sizes, the puzzle and
 * category lists, preferences and the sound pool. onCreate fills most of them, starts loading
 * sounds on a background thread and registers a category read from assets. Puzzle states persist
 * as a JSON array in a data file, written by saveGameState and read back by loadGameState. A
 * notification counter lives in its own small file. The class also offers a stack blur for bitmaps
 * and UI helpers for fonts, the sound button and a cycling tiled background, which need onCreate
 * to have set the preferences first.
 */
package com.EvmeRa.birds.jigsaw.puzzle;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.EvmeRa.birds.jigsaw.puzzle.enums.CategoryType;
import com.EvmeRa.birds.jigsaw.puzzle.enums.PuzzleGameState;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.PuzzleCategory;
import unnamed.PuzzleItem;

/**
 * Activities read the static fields directly; the instance fields hold file names, the current
 * typeface, the sound flag and working variables for gaussianBlur.
 */
public class UIApplication extends Application {

    /**
     * Asset font that applyFont loads for every language outside its list.
     */
    final String fontFileName = "GROBOLD.ttf";

    /**
     * onCreate replaces this with "." + package name + "_nc.dat"; the file lives under files/data.
     */
    String notifCounterFile = ".notif_counter.dat";
    /**
     * onCreate overwrites this with the package name.
     */
    String downloadDir = "download";
    final String prefsDirName = "shared_prefs";


    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static double screenDiagonal;
    /**
     * onCreate resets this to twice the number of entries in the first category's asset folder,
     * e.g. 10 entries give 20.
     */
    static int previewCount = 20;
    /**
     * onCreate replaces this with the integer parsed from a string resource.
     */
    static int firstLockedIndex = 5;

    public static int tileWidth;
    public static int tileHeight;
    /**
     * 90 dp on screens whose diagonal is at least 6 inches, otherwise 50 dp, converted to pixels
     * in onCreate.
     */
    public static int thumbnailSizePx;
    /**
     * loadGameState replaces this reference with the list it was given; saveGameState reads it to
     * build a fresh data file.
     */
    public static ArrayList<PuzzleItem> puzzles = new ArrayList<>();
    /**
     * Static, so each run of onCreate in the same process appends another category.
     */
    public static ArrayList<PuzzleCategory> categories = new ArrayList<>();
    public static PuzzleItem selectedPuzzle;
    public static int selectedIndex;
    public static boolean isLoaded;
    public static long lastSaveTime;
    public static long lastPlayedTime;
    public static long totalPlayTime;
    public static int lastVisibleIndex = 0;
   
    public static int lastSelectedId;

    public static Bitmap cachedBackground;
    public static Bitmap cachedBitmap;


    /**
     * Set in onCreate; updateSoundButton and applyTiledBackground commit through it and throw
     * NullPointerException if called earlier.
     */
    public static SharedPreferences.Editor prefsEditor;
    public static SharedPreferences preferences;
    /**
     * Stays in 0..2 and is stored under the key "indexOfTiledBgd".
     */
    static int backgroundIndex = 0;


   /**
    * playSound passes this as the priority argument of SoundPool.play; the loop argument there is
    * 0, so each sound plays once.
    */
   public static int loopMode = 1;

    static int pendingCount = 0;


    Typeface appTypeface;

    /**
     * MultiDex.install has to run here, before onCreate, so classes in secondary dex files can be
     * loaded.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

        /**
         * Adding 0.5 before the int cast rounds positive values to nearest: 50 dp at density 2.75
         * gives 137.5 + 0.5 = 138 px.
         */
        public static int dpToPx(float dp, Context context){
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Both sizes scale from the screen width: at 1080 px wide, tileHeight is
     * 326*1080/676 = 520 and tileWidth 328*1080/676 = 524. Multiplying before dividing keeps the
     * integer result from truncating to zero.
     */
    public static void computeTileSizes(Context context){
       DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
         tileHeight = 326*width/676;
        tileWidth =  328*width/676;
    }

    /**
     * The result ends with "/", which loadGameState relies on when it appends ".data.txt" with no
     * separator.
     */
    public String getDataPath(String data){
        return getFilesDir().getAbsolutePath()+"/"+ data +"/";
    }

    /**
     * For pack "pack1" and index 3 this gives <filesDir>/pack1/3/.
     */
    public String buildPuzzlePath(String pack, int puzzleIndex){
        return getFilesDir().getAbsolutePath()+"/" + pack + "/" + puzzleIndex +"/";
    }

    public ArrayList<PuzzleCategory> getCategories(){
        return categories;
    }

    /**
     * States come out in the same order as puzzles; an empty list gives an empty array.
     */
    public PuzzleGameState[] getPuzzleStates(){
        PuzzleGameState[] states = new PuzzleGameState[puzzles.size()];
        for(int i=0; i<puzzles.size(); i++){
            states[i] = puzzles.get(i).state;
        }
        return states;
    }


    /**
     * Converts the pixel width and height to inches using densityDpi, then takes the hypotenuse:
     * 1080x1920 at 480 dpi gives 2.25 and 4 inches, and sqrt(5.0625 + 16) is about 4.59.
     */
    double screenDiagonal() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dens = dm.densityDpi;
        double wi = (double) width / (double) dens;
        double hi = (double) height / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        double screenInches = Math.sqrt(x + y);
        return screenInches;
    }


    /**
     * Accepts "m:s" or "h:m:s". Each part is parsed as a double and cast to long before
     * multiplying, so fractions drop per part: "1:30.7" gives 60000 + 30000 = 90000 ms, and
     * "2:05:10" gives 7200000 + 300000 + 10000 = 7510000. Null input or any other number of parts
     * returns 0; a part that is not a number throws NumberFormatException.
     */
    public long parseDurationMillis(String string) {
        if (string == null) return 0;
        String[] strings = string.split(":");

        if (strings.length == 2) {
            return (long) Double.parseDouble(strings[0].trim()) * 60 * 1000
                    + (long) Double.parseDouble(strings[1].trim()) * 1000;
        }
        if (strings.length == 3) {
            return (long) Double.parseDouble(strings[0].trim()) * 60 * 60 * 1000
                    + (long) Double.parseDouble(strings[1].trim()) * 60 * 1000
                    + (long) Double.parseDouble(strings[2].trim()) * 1000;
        }
        return 0;
    }

    /**
     * Working variables of the vertical pass in gaussianBlur; they are shared by every call on
     * this instance, so two blurs must not run at the same time.
     */
    private int redSum;
    private int greenSum;
    private int blueSum;
    private int currentPixel;
    private int redBackSum;
    private int greenBackSum;
    private int blueBackSum;
    private int redFrontSum;
    private int greenFrontSum;
    private int blueFrontSum;
    private int column;
    private int verticalStackPointer;
    /**
     * The mutable copy that gaussianBlur writes into and returns.
     */
    Bitmap blurredBitmap;
    private int kernelWeight;
    private int[] rgbSlot;

    /**
     * Stack blur: a horizontal pass over rows, then a vertical pass over columns. Each keeps
     * running sums, so a neighbour at distance d weighs radius + 1 - d and a step costs the same
     * for any radius. Pixels beyond an edge repeat the edge pixel. A radius below 1 returns null
     * after the copy is made. Alpha is kept from the source.
     */
    public Bitmap gaussianBlur(Bitmap sentBitmap, int radius) {
        blurredBitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        if (radius < 1) {
            return (null);
        }
        int w = blurredBitmap.getWidth();
        int h = blurredBitmap.getHeight();
        // ARGB pixels in row-major order; r, g and b below hold the horizontal pass's output for
        // the vertical pass.
        int[] pix = new int[w * h];
        Log.e("pix", w + " " + h + " " + pix.length);
        blurredBitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        // Window size: radius 3 gives 7 taps.
        int div = radius + radius + 1;
        int r[] = new int[wh];
        int g[] = new int[wh];
        int b[] = new int[wh];
        int[] indexes = new int[Math.max(w, h)];
        // (radius + 1) squared, the total of the triangle weights: for radius 3 the weights
        // 1,2,3,4,3,2,1 add up to 16.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        // Lookup table that divides a weighted sum by divsum; the largest sum, 255 * divsum, stays
        // below the table length 256 * divsum.
        int dv[] = new int[256 * divsum];
        for (int i = 0; i < dv.length; i++) {
            dv[i] = (i / divsum);
        }
        // Ring buffer of div RGB entries holding the pixels currently inside the window.
        int[][] kernel = new int[div][3];
        int r1 = radius + 1;
        int index;
        int yw = 0;
        int y, x;
        int kernelIndex;
        int rsum, gsum, bsum, rinsum, ginsum, binsum, routsum, goutsum, boutsum;
        int stackpointer, stackstart;
        // Horizontal pass: each row starts with a full window around x = 0, and that window then
        // slides one pixel right per step.
        for (y = 0, index = 0; y < h; y++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            for (int i = -radius; i <= radius; i++) {
                // Offsets left of the row repeat pixel 0 and offsets right of it stop at the last
                // column.
                int p = pix[index + Math.min(wm, Math.max(i, 0))];
                int[] kernel_p = kernel[i + radius];
                kernel_p[0] = (p & 0x00ff0000) >> 16;
                kernel_p[1] = (p & 0x0000ff00) >> 8;
                kernel_p[2] = (p & 0x000000ff);
                int k2 = r1 - Math.abs(i);
                rsum += kernel_p[0] * k2;
                gsum += kernel_p[1] * k2;
                bsum += kernel_p[2] * k2;
                // Offsets right of the centre go into the incoming sums; the centre and the left
                // half go into the outgoing sums.
                if (i > 0) {
                    rinsum += kernel_p[0];
                    ginsum += kernel_p[1];
                    binsum += kernel_p[2];
                } else {
                    routsum += kernel_p[0];
                    goutsum += kernel_p[1];
                    boutsum += kernel_p[2];
                }
            }
            // The ring-buffer position of the centre pixel.
            stackpointer = radius;
            for (x = 0; x < w; x++) {
                r[index] = dv[rsum];
                g[index] = dv[gsum];
                b[index] = dv[bsum];
                // Moving the window right lowers every weight in the left half by one, which is
                // the same as subtracting the outgoing sum.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                // Adding div before the modulo keeps the index positive; this slot holds the pixel
                // leaving the window and is reused for the one entering.
                stackstart = stackpointer - radius + div;
                kernelIndex = stackstart % div;
                rgbSlot = kernel[kernelIndex];
                routsum -= rgbSlot[0];
                goutsum -= rgbSlot[1];
                boutsum -= rgbSlot[2];
                // Column of the pixel entering at x + radius + 1, clamped to the last column;
                // worked out on the first row and reused for every other row.
                if (y == 0) {indexes[x] = Math.min(x + radius + 1, wm);}
                currentPixel = pix[indexes[x] + yw];
                rgbSlot[0] = (currentPixel & 0x00ff0000) >> 16;
                rgbSlot[1] = (currentPixel & 0x0000ff00) >> 8;
                rgbSlot[2] = (currentPixel & 0x000000ff);
                rinsum += rgbSlot[0];
                ginsum += rgbSlot[1];
                binsum += rgbSlot[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                // The centre moves one pixel right, so the new centre leaves the incoming sums and
                // joins the outgoing ones.
                stackpointer = (stackpointer + 1) % div;
                rgbSlot = kernel[stackpointer % div];
                routsum += rgbSlot[0];
                goutsum += rgbSlot[1];
                boutsum += rgbSlot[2];
                rinsum -= rgbSlot[0];
                ginsum -= rgbSlot[1];
                binsum -= rgbSlot[2];
                index++;
            }
            yw += w;
        }
        // Vertical pass over the horizontal results, writing the final pixels back into pix.
        for (column = 0; column < w; column++) {
            redSum =  greenSum= blueSum= blueBackSum= greenBackSum= redBackSum= blueFrontSum= greenFrontSum= redFrontSum=0;
            // Starts radius rows above the top; Math.max(0, yp) turns those rows into row 0.
            int yp = -radius * w;
            for (int i = -radius; i <= radius; i++) {
                int yi = Math.max(0, yp) + column;
                rgbSlot = kernel[i + radius];
                rgbSlot[0] = r[yi];
                rgbSlot[1] = g[yi];
                rgbSlot[2] = b[yi];
                kernelWeight = r1 - Math.abs(i);
                redSum += r[yi] * kernelWeight;
                greenSum += g[yi] * kernelWeight;
                blueSum += b[yi] * kernelWeight;
                if (i > 0) {
                    redFrontSum += rgbSlot[0];
                    greenFrontSum += rgbSlot[1];
                    blueFrontSum += rgbSlot[2];
                } else {
                    redBackSum += rgbSlot[0];
                    greenBackSum += rgbSlot[1];
                    blueBackSum += rgbSlot[2];
                }
                // Once the offset reaches the last row, yp stops growing, so images shorter than
                // the window repeat their bottom row.
                if (i < hm) {
                    yp += w;
                }
            }
            index = column;
            // verticalStackPointer is the ring-buffer position, starting at radius as stackpointer
            // did.
            verticalStackPointer = radius;
            for (y = 0; y < h; y++) {
                // Preserve alpha channel
                pix[index] = ( 0xff000000 & pix[index] ) | ( dv[redSum] << 16 ) | ( dv[greenSum] << 8 ) | dv[blueSum];
                redSum -= redBackSum;
                greenSum -= greenBackSum;
                blueSum -= blueBackSum;
                // Same slot logic as the horizontal pass, stepping down one row at a time.
                stackstart = verticalStackPointer - radius + div;
                rgbSlot = kernel[stackstart % div];
                redBackSum -= rgbSlot[0];
                greenBackSum -= rgbSlot[1];
                blueBackSum -= rgbSlot[2];
                // Row offsets of the pixel entering at y + radius + 1, clamped to the last row;
                // set at column 0 and reused for every other column. This overwrites the column
                // indexes from the first pass, which is why the array is sized max(w, h).
                if (column == 0) {
                    indexes[y] = Math.min(y + r1, hm) * w;
                }
                currentPixel = column + indexes[y];
                rgbSlot[0] = r[currentPixel];
                rgbSlot[1] = g[currentPixel];
                rgbSlot[2] = b[currentPixel];
                redFrontSum += rgbSlot[0];
                greenFrontSum += rgbSlot[1];
                blueFrontSum += rgbSlot[2];
                redSum += redFrontSum;
                greenSum += greenFrontSum;
                blueSum += blueFrontSum;
                verticalStackPointer = (verticalStackPointer + 1) % div;
                rgbSlot = kernel[verticalStackPointer];
                redBackSum += rgbSlot[0];
                greenBackSum += rgbSlot[1];
                blueBackSum += rgbSlot[2];
                redFrontSum -= rgbSlot[0];
                greenFrontSum -= rgbSlot[1];
                blueFrontSum -= rgbSlot[2];
                index += w;
            }
        }
        Log.e("pix", w + " " + h + " " + pix.length);
        // The source bitmap is left unchanged; only the copy receives the blurred pixels.
        blurredBitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return (blurredBitmap);
    }

    /**
     * Put a puzzle game state in a JSONObject and write the JSONObject in a text file
     * stored in the given data directory.
     * @param context application environment
     * @param dataPath The path to the data directory containing all the puzzles.
     * @param puzzle_id The id of the puzzle which the puzzle state is saved.
     * @param puzzleState The new state of the Puzzle.
     * @throws JSONException Raise this Exception when the JSONObject tries to read an invalid
     * JSONstring.
     */
    public void saveGameState(Context context, String dataPath, int puzzle_id,
                              PuzzleGameState puzzleState) throws JSONException {
        if(dataPath == null)//Not possible to save puzzle data. So the method call is canceled
            return;

        // Here the file name is joined with "/", unlike loadGameState.
        File dataFile = new File(dataPath+"/.data.txt");
        if(dataFile.exists()) {//A data file already exists.
            //get data from file
            StringBuilder jsonBuffer = new StringBuilder();
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(dataFile))) {
                String temp;
                while((temp = bufferedReader.readLine()) != null){
                    jsonBuffer.append(temp);//append the string to a temporal buffer string
                }
            } catch (IOException e) {//Cannot load the data file in this case
            }
            // The whole file must hold one JSON array; an empty file makes nextValue throw a
            // JSONException, which propagates to the caller.
            JSONArray jsonArray = (JSONArray) new JSONTokener(jsonBuffer.toString()).nextValue();
            JSONObject tmpObject;
            //Replace data in file.
            for(int i=0; i<jsonArray.length(); i++){
                tmpObject = jsonArray.optJSONObject(i);
                int pId = tmpObject.optInt("id");
                String pState = tmpObject.optString("puzzle_state");

                //Update state if puzzles are equal
                if(puzzleState != null && pId == puzzle_id) {
                    try {
                        tmpObject.put("puzzle_state", puzzleState);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            //Update File
            if(puzzleState != null){
                String jsonText = jsonArray.toString();

                PrintWriter pw;
                try {
                    pw = new PrintWriter(new File(dataPath+"/.data.txt"));
                    pw.write(jsonText);
                    pw.close();
                } catch (FileNotFoundException e) {
                    Toast.makeText(context, context.getText(R.string.sdcard_error), Toast.LENGTH_LONG).show();
                }
            }
        }else {//There is no previous data saved.
            //Create Directory if they don't exist.
            new File(dataPath).mkdirs();
            try {//Create new Data file
                dataFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            //Create all base data
            JSONArray dataArray = new JSONArray();
            for(int i=0; i<puzzles.size(); i++){
                PuzzleItem puzzleItem = puzzles.get(i);
                JSONObject puzzleJsonObj = new JSONObject();

                try {
                    puzzleJsonObj.put("id", puzzleItem.id);
                    puzzleJsonObj.put("puzzle_state", puzzleItem.state);

                    dataArray.put(puzzleJsonObj);
                } catch (JSONException e) {
                    // A JSONException while building an entry is rethrown unchecked.
                    throw new RuntimeException(e);
                }
            }

            String jsonText = dataArray.toString();

            PrintWriter pw;
            try {
                pw = new PrintWriter(new File(dataPath+"/.data.txt"));
                pw.write(jsonText);
                pw.close();
            } catch (FileNotFoundException e) {
                Toast.makeText(context, context.getText(R.string.sdcard_error), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Load the state of the puzzle from the data file in the given directory
     * @param dataPath The path to the data directory containing all the puzzles.
     * @param puzzles The puzzles that are currently loaded and those that state will be changed.
     * @throws JSONException Raise this Exception when the JSONObject tries to read an invalid
     * JSONstring.
     */
    @SuppressLint("UseSparseArrays")
    public void loadGameState(Context context,String dataPath, ArrayList<PuzzleItem> puzzles) throws JSONException {
        // No separator is added, so dataPath must end with "/", as getDataPath's result does.
        File dataFile = new File(dataPath+".data.txt");
        StringBuilder jsonBuffer = new StringBuilder();

        //Get saved data from the data file.
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(dataFile))) {
            String temp;
            while((temp = bufferedReader.readLine()) != null){
                jsonBuffer.append(temp);//append the string to a temporal buffer string
            }
        } catch (IOException e) {//Cannot load the data file
        }

        JSONArray jsonData = (JSONArray) new JSONTokener(jsonBuffer.toString()).nextValue();
        for (int i = 0; i < jsonData.length(); i++) {
            JSONObject puzzleJsonObj = jsonData.optJSONObject(i);
            int pId = puzzleJsonObj.optInt("id");
            String pState = puzzleJsonObj.optString("puzzle_state");

            // An entry applies only when its id equals its position, and then to the puzzle at
            // that position: entry 2 with id 2 sets puzzles.get(2).state. An unknown state name
            // makes valueOf throw IllegalArgumentException.
            if(pId == i){
                PuzzleGameState puzzleState = PuzzleGameState.valueOf(pState);
                puzzles.get(i).state = puzzleState;
            }
        }

        // The passed list becomes the shared static list.
        UIApplication.puzzles = puzzles;
    }

 
    
    
    @Override
    public void onCreate() {
          super.onCreate();
        // With package "com.a.b" the counter file becomes ".com.a.b_nc.dat".
        downloadDir = getPackageName();
        notifCounterFile = "."+ getPackageName()+"_nc.dat";
          
        preferences = getSharedPreferences("shared_prefs", MODE_PRIVATE);
        prefsEditor = preferences.edit();
        // Same key that updateSoundButton writes; defaults to sound on.
        soundOn = preferences.getBoolean("isoundOn", true);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density = displayMetrics.density;
        screenDiagonal = screenDiagonal();
        thumbnailSizePx = dpToPx(screenDiagonal >= 6.0 ? 90.0f : 50.0f, getApplicationContext());
        // Sounds load off the main thread; playSound needs loadSounds to have finished, since
        // soundPool and soundIds are null until then.
        new SoundLoadTask().execute();
        computeTileSizes(getBaseContext());


        // The category whose asset folder sets previewCount just below.
        categories.add(new PuzzleCategory(
                                getApplicationContext(),
                                "pack1",
                                "",
                                "categories/pack1",
                                "assets://categories/pack1",
                                CategoryType.FREE_PACK,
                                "previews/pack1"));

       String[] thumbnails = null;
        try {
            // Lists the asset folder of the category just added; on IOException thumbnails stays
            // null.
            thumbnails = getAssets().list(categories.get(0).assetsPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        firstLockedIndex = Integer.parseInt(getString(R.string.firstIndexOfLockedPuzzleInCategory));
        previewCount = 2* thumbnails.length;

        // Configure and initialize the image loader
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        // LIFO order loads the most recently requested images first; the disk cache is capped at
        // 50 MB and names files by MD5.
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());



    }


    /**
     * Overwrites files/data/<notifCounterFile> with the string and a line break; loadNotifCounter
     * expects two integers joined by "+", such as "3+7".
     */
    public void saveNotifCounter(String counter){
      

        File prefsDir = new File(getFilesDir(), "data");
        prefsDir.mkdirs();
        FileOutputStream out;
        try {
            out = new FileOutputStream(new File(prefsDir, notifCounterFile));
            PrintWriter pw = new PrintWriter(out);
            pw.println(counter);
            pw.flush();
            pw.close();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Joins all lines (readLine drops the line breaks) and splits on a literal "+": "3+7" returns
     * {3, 7}. A missing file, any count of parts other than two, or a part that is not an integer
     * returns {-1, -1}.
     */
    public int[] loadNotifCounter(){
        //get the notification value in the data file
        
        InputStream inputStream;
        try {
            inputStream = new FileInputStream(new File(new File(getFilesDir(), "data"), notifCounterFile));
        } catch (FileNotFoundException e) {
            inputStream = null;
            e.printStackTrace();
        }
        if (inputStream == null) {
            return new int[]{-1, -1};
        }

        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader, 8*1024);
        String line = "";
        StringBuilder text = new StringBuilder();
        try {
            while (( line = buffreader.readLine()) != null) {
                Log.v("PUZZLE_LOGic","\n    "+line);
                text.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally{
            try {
                inputreader.close();
                inputStream.close();
                buffreader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.v("PUZZLE_LOGic","\n\nThat is all");


        String[] nc = text.toString().split("\\+");

        try {
            if(nc != null && nc.length == 2){
                return new int[]{Integer.parseInt(nc[0]), Integer.parseInt(nc[1])};
            }
        } catch (Exception e) {
            
            //do nothing
        }
      
        
        return new int[]{-1, -1};
    }


    /**
     * Languages are compared case-insensitively with ISO codes; the listed ones get
     * Typeface.DEFAULT, all others the asset font, which is loaded again on each call.
     */
    public void applyFont(TextView textView,boolean stroke){
        final String AR = "ar";
        final String EL = "el";
        final String HI = "hi";
        final String JA = "ja";
        final String KO = "ko";
        final String PT = "pt";
        final String RU = "ru";
        final String TH = "th";

        String language = Locale.getDefault().getLanguage();
        if(language.equalsIgnoreCase(PT) || language.equalsIgnoreCase(AR) || language.equalsIgnoreCase(EL)
                || language.equalsIgnoreCase(HI) || language.equalsIgnoreCase(JA) || language.equalsIgnoreCase(KO)
                || language.equalsIgnoreCase(RU) || language.equalsIgnoreCase(TH)){
            appTypeface = Typeface.DEFAULT;
        }else { // for other languages
            appTypeface = Typeface.createFromAsset(getAssets(),   fontFileName);
        }
        textView.setTypeface(appTypeface);
        // A black shadow offset by -3, 3 with a tiny radius draws a hard-edged outline beside the
        // text.
        if(stroke)
            textView.setShadowLayer(0.01f, -3, 3, Color.BLACK);
    }

    public static float uiScale = 1.0f;


    /**
     * Runs loadSounds on a background thread; onCreate starts it once.
     */
    class SoundLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            UIApplication.loadSounds(getApplicationContext());
            return null;
        }

    }
    public static AudioManager audioManager;
    public static SoundPool soundPool;
    public static HashMap<Integer, Integer> soundIds;
    public static float leftVolume,rightVolume,maxVolume,currentVolume;

    /**
     * With a pool of one stream only one sound plays at a time. soundIds maps each SOUND_ constant
     * to its pool id. The volume ratio is read once here, e.g. 9 of 15 gives 0.6 on both channels,
     * and later changes to the music stream volume are not picked up.
     */
    public static void loadSounds(Context context){
        audioManager = (AudioManager)context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

        soundIds = new HashMap<>();
        soundIds.put(SOUND_BACKGROUND_CHANGE,soundPool.load(context, R.raw.bgd_change, 1));
        soundIds.put(SOUND_BUTTON_CLICKED,soundPool.load(context, R.raw.button_click, 1));
        soundIds.put(SOUND_CATEGORY_CLICKED,soundPool.load(context, R.raw.category_clicked, 1));
        soundIds.put(SOUND_LOCKED_CLICKED,soundPool.load(context, R.raw.locked, 1));
        soundIds.put(SOUND_GAME_ACTIVATED,soundPool.load(context,R.raw.game_activated,1));
        soundIds.put(SOUND_PAUSED,soundPool.load(context,R.raw.pause,1));
        soundIds.put(SOUND_PIECE_SNAPED,soundPool.load(context, R.raw.piece_snapped2, 1));
        soundIds.put(SOUND_PUZZLE_SOLVED,soundPool.load(context, R.raw.puzzle_solved, 1));
        soundIds.put(SOUND_SOUND_ACTIVATED,soundPool.load(context, R.raw.sound_activated1, 1));
        soundIds.put(SOUND_NOTIFICATION,soundPool.load(context,R.raw.notif_sound,1));
        soundIds.put(SOUND_BLUR,soundPool.load(context,R.raw.blur,1));

        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        leftVolume = currentVolume/maxVolume;
        rightVolume = currentVolume/maxVolume;
    }

    /**
     * soundIds.get is unboxed, so an id not put in loadSounds throws NullPointerException; a rate
     * of 1 plays at normal speed.
     */
    public void playSound(int soundId){
        if(soundOn)
            soundPool.play(soundIds.get(soundId),leftVolume,rightVolume,loopMode,0,1);
    }




    /**
     * Read from preferences in onCreate and stored by updateSoundButton.
     */
    boolean soundOn = true;


//-----------------Methods-----------------------

    void updateSoundButton(ImageView soundButton){
      
        // Does not flip soundOn; it shows the current value on the button and commits it
        // synchronously.
        soundButton.setImageResource(soundOn? R.drawable.btn_soundon_selector : R.drawable.btn_soundoff_selector);
        prefsEditor.putBoolean("isoundOn", soundOn);
        prefsEditor.commit();
    }

    void applyTiledBackground(RelativeLayout backgroundLayout, boolean changeBackground){
        backgroundIndex = preferences.getInt("indexOfTiledBgd", 0);
        // Each change steps the index 0 to 1 to 2 and back to 0, e.g. a stored 2 becomes 0.
        if(changeBackground)
            backgroundIndex = (backgroundIndex +1)%3;

        if(backgroundIndex == 0)
            backgroundLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg1));
        else if(backgroundIndex == 1)
            backgroundLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg2));
        else
            backgroundLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg3));

        // Stored even when unchanged, so the next call starts from the index shown now.
        prefsEditor.putInt("indexOfTiledBgd", backgroundIndex);
        prefsEditor.commit();
    }


    //---------------------Sound controle-----------------------

  
    public static final int SOUND_BUTTON_CLICKED = 112;
    /**
     * Keys into soundIds for playSound, with values from 111 to 122 and 118 unused; loadSounds
     * maps each of the eleven to a raw resource.
     */
    public static final int SOUND_CATEGORY_CLICKED = 113;
    public static final int SOUND_LOCKED_CLICKED = 114;
    public static final int SOUND_PIECE_SNAPED = 117;
    public static final int SOUND_BACKGROUND_CHANGE = 111;
    public static final int SOUND_PAUSED = 116;
    public static final int SOUND_GAME_ACTIVATED = 115;
    public static final int SOUND_SOUND_ACTIVATED = 121;
    public static final int SOUND_NOTIFICATION = 120;
    public static final int SOUND_PUZZLE_SOLVED = 119;

    public static final int SOUND_BLUR = 122;
}
