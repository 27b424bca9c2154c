/*
 * Lets the user mark face regions on the first photo passed in the "all_path" extra, then cuts
 * each region out of that photo and hands the pieces to SwapFacesActivity. onCreate decodes a
 * small sampled preview. The first window-focus event loads the photo through ImageLoader, sizes
 * the container to fit it and gives the photo to the FaceArea. The add and delete buttons change
 * the face count, and the next button starts saveFaces. saveFaces fills the shared SwapSession
 * with masked face bitmaps and FaceData in rearranged order before the next screen opens. Bitmaps
 * held in fields are recycled in releaseResources when the activity finishes.
 */
package com.telmeLix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.BestApps.MouSou.Auto.Background.changer.R;
import com.kovacnicaCmsLibrary.CmsActivity;
import com.kovacnicaCmsLibrary.CmsBannerHelper;
import com.telmeLix.customComponents.DoubleTapRelativeLayout;
import com.telmeLix.customComponents.FaceArea;
import com.telmeLix.galleries.FaceSwapGallery;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.BitmapDecoder;
import com.telmeLix.helpers.ImageLoader;
import com.telmeLix.helpers.common.AppState;
import com.telmeLix.helpers.faceswap.FaceData;
import com.telmeLix.helpers.faceswap.SwapSession;

import java.util.Collections;

public class SelectFacesActivity extends CmsActivity  {
	public ImageView backButton, nextButton,addFaceButton,deleteFaceButton;
	LinearLayout footer;
	public String[] imagePaths;
	
	FaceArea faceArea;
	Bitmap  photoBitmap;
	DoubleTapRelativeLayout container;
	/**
	 * Display density, doubled on screens whose diagonal is over 9 inches and multiplied by 1.5
	 * when it is over 6 inches; it sets the preview decode size.
	 */
	float scale;
	
	FaceArea.FaceRegion faceRegion;
	Canvas canvas;
	Paint paint;
	Matrix matrix;
	RelativeLayout adView;
	/**
	 * Makes the setup in onWindowFocusChanged run only once, on the first focus event.
	 */
	boolean firstFocus=true;
	/**
	 * Used in saveFaces so the photo is drawn only over pixels the face mask already covers.
	 */
	Xfermode srcAtopMode=new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
	Xfermode dstAtopMode=new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
	
	/**
	 * Stops repeated taps on next from starting SwapFacesActivity more than once; onResume resets
	 * it.
	 */
	boolean navigating=false;
	/**
	 * The "at least two faces" toast appears only on the first tap with too few faces.
	 */
	boolean showMinFacesWarning=true;
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:

				// Clears the selection, limits the gallery to one photo, sets
				// AppState.pendingReturnAd and replaces this screen with the gallery.
				AppState.selectingFaces = false;
				AppState.resetSelection();
				Intent intent = new Intent(SelectFacesActivity.this,FaceSwapGallery.class);
				intent.putExtra("startNewActivity", true);
				NewMainActivity.maxPhotos = 1;
				AppState.pendingReturnAd = true;
				SelectFacesActivity.this.startActivity(intent);
				SelectFacesActivity.this.finish();
				break;

			case R.id.next:
			
				// While a region is being edited, a tap on next only leaves edit mode, so a second
				// tap is needed to continue.
				if(faceArea.editMode){
					faceArea.exitEditMode();
				}
				else{
					if(faceArea.getNumOfImages()>=2){
						if(!navigating){
							navigating=true;
							saveFaces();
							Intent intent2 = new Intent(SelectFacesActivity.this,SwapFacesActivity.class);
							SelectFacesActivity.this.startActivity(intent2);
							// Keeps a reference to this activity in the shared AppState singleton
							// after the next screen has been started.
							AppState.getInstance().selectFacesActivity = SelectFacesActivity.this;
						}
										
					}
					else{
						if(showMinFacesWarning)
							Toast.makeText(SelectFacesActivity.this, getString(R.string.min2FacesMessage), Toast.LENGTH_SHORT).show();
						showMinFacesWarning=false;
					}
				}
				
				break;
				
			case R.id.addFace:
				
		   		// The placeholder face image is looked up by drawable name at runtime and added as
		   		// a new region.
		   		Bitmap tempFaceBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("face_select", "drawable", getPackageName()));
		   		faceArea.addImage(tempFaceBitmap, null);
		   		// Alpha 255 draws the next button fully opaque once two or more faces exist; 127
		   		// draws it about half transparent.
		   		if(faceArea.getNumOfImages()>=2){
		   			nextButton.setAlpha(255);
		   		}
		   		else{
		   			nextButton.setAlpha(127);
		   		}
				break;
				
			case R.id.deleteFace:
				// Invalidating redraws the view at once, so the removed region disappears.
				faceArea.removeSelected();
				faceArea.invalidate();
		   		if(faceArea.getNumOfImages()>=2){
		   			nextButton.setAlpha(255);
		   		}
		   		else{
		   			nextButton.setAlpha(127);
		   		}
				break;
			}
		}
	};
	/**
	 * Working bitmaps reused on each pass of the saveFaces loop; whichever are still referenced
	 * get recycled at its end or in releaseResources.
	 */
	Bitmap faceBitmap=null,resultBitmap=null,tempBitmap=null;
	/**
	 * Makes releaseResources run its cleanup at most once.
	 */
	protected boolean released = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_select_faces);
		computeScale();
		bindViews();		
		// Needs an "all_path" extra with at least one path; only index 0 is used.
		imagePaths = getIntent().getStringArrayExtra("all_path");	
		// Example: with scale 2.0, 125 * 2 + 0.5 = 250.5 truncates to a 250 x 250 target for the
		// sampled decode.
		photoBitmap = BitmapDecoder.decodeSampled(imagePaths[0], (int)(125 * this.scale + 0.5f), (int)(125 * this.scale + 0.5f));
	}
	
	public void computeScale() {
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		// Diagonal in inches is the pixel diagonal divided by dpi. For 1080 x 1920 at 480 dpi,
		// sqrt(4852800) ≈ 2202.9 gives about 4.59 inches, so scale stays equal to the density.
		double screenInches = Math.sqrt(dm.widthPixels * dm.widthPixels + dm.heightPixels * dm.heightPixels) / dm.densityDpi;
		
		this.scale = dm.density;
		if (screenInches > 9) { 
			this.scale *= 2f;
		} else if (screenInches > 6) {
    		this.scale *= 1.5f;
    	}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// By the first focus event the container has been laid out, so its width and height used
		// below are real. Later focus events skip the whole block, including the super call.
		if(firstFocus){
			// The preview is passed in as the third argument. A null result ends the activity with
			// an error toast.
			photoBitmap = ImageLoader.loadBitmap(getApplicationContext(), imagePaths[0], photoBitmap);
			if (photoBitmap == null) {
				Toast.makeText(SelectFacesActivity.this, getString(R.string.error_photos), Toast.LENGTH_SHORT).show();
				SelectFacesActivity.this.finish();
				return ;
			}
			
			// The smaller ratio keeps the whole photo visible. Example: a 1000 x 1200 container
			// and a 2000 x 1500 photo give min(0.5, 0.8) = 0.5, so the container becomes 1000 x
			// 750.
			float scale = Math.min((float)this.container.getWidth()/(float)photoBitmap.getWidth(), (float)this.container.getHeight()/(float)photoBitmap.getHeight());
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams((int)(photoBitmap.getWidth()*scale), (int)(photoBitmap.getHeight()*scale));
			rp.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.container.setLayoutParams(rp);

			faceArea.invalidate();
			container.invalidate();
			faceArea.setBitmap(photoBitmap);
			BitmapDrawable dr1 = new BitmapDrawable(this.getResources(),photoBitmap);	
			faceArea.setBackgroundDrawable(dr1);
			
			super.onWindowFocusChanged(hasFocus);
		}
		firstFocus=false;

	}
	


	public void bindViews() {
		this.container = (DoubleTapRelativeLayout)this.findViewById(R.id.container);
		
		faceArea = (FaceArea) this.findViewById(R.id.faceArea);
		// The container is registered as the FaceArea's listener.
		faceArea.setListener(this.container);

		backButton = (ImageView) this.findViewById(R.id.back);
		backButton.setImageResource(getResources().getIdentifier("back_btn", "drawable", getPackageName()));	
		backButton.setOnClickListener(clickListener);

		nextButton = (ImageView) this.findViewById(R.id.next);
		nextButton.setImageResource(getResources().getIdentifier("save_and_continue", "drawable", getPackageName()));
		nextButton.setOnClickListener(clickListener);
		
		addFaceButton = (ImageView) this.findViewById(R.id.addFace);
		addFaceButton.setImageResource(getResources().getIdentifier("icon_add", "drawable", getPackageName()));
		addFaceButton.setOnClickListener(clickListener);
		
		deleteFaceButton = (ImageView) this.findViewById(R.id.deleteFace);
		deleteFaceButton.setImageResource(getResources().getIdentifier("icon_trash", "drawable", getPackageName()));
		deleteFaceButton.setOnClickListener(clickListener);
		
		this.footer = (LinearLayout) this.findViewById(R.id.footer);
		this.footer.setBackgroundResource(getResources().getIdentifier("main_footer", "drawable", getPackageName()));
		
		// When SwapSession asks for it, a tutorial overlay appears that hides itself on tap, and
		// the session records that it was shown.
		if(SwapSession.getInstance().showTutorial){
				final ImageView tutorial=(ImageView) this.findViewById(R.id.tutorial);
				tutorial.setImageResource(getResources().getIdentifier("tutorial_faces1", "drawable", getPackageName()));
				tutorial.findViewById(R.id.tutorial).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						view.setVisibility(View.GONE);
					}
				});
			SwapSession.getInstance().tutorialShown = true;
		}

	}

	/**
	 * Draws the photo at the canvas's top-left corner, scaled to fit with its aspect ratio kept,
	 * and returns that scale. Example: a 200 x 200 canvas and an 800 x 400 photo give min(0.25,
	 * 0.5) = 0.25, so the photo fills a 200 x 100 rectangle.
	 */
	public double drawScaledBitmap(Canvas canvas, Paint paint) {
		double canvasWidth = canvas.getWidth();
		double canvasHeight = canvas.getHeight();
		double photoWidth = this.photoBitmap.getWidth();
		double photoHeight = this.photoBitmap.getHeight();
		double scaleX = canvasWidth/photoWidth;		
		double scaleY = canvasHeight/photoHeight;

		double scale = Math.min(scaleX, scaleY);
		Rect dstRect = new Rect(0, 0, (int)(photoWidth*scale), (int)(photoHeight*scale));
		canvas.drawBitmap(this.photoBitmap, null, dstRect, paint);
		return scale;
	}

	public void saveFaces() {
		// Both lists are emptied first so that repeated saves do not pile up faces.
		SwapSession.getInstance().faceBitmaps.clear();
		SwapSession.getInstance().faces.clear();
		int n = faceArea.getNumOfImages();
		Log.i("TAG", "Broj lica je "+n);
		for(int i=0;i<n;i++){
			faceBitmap=this.faceArea.getMask(i);
			// For each region, the mask is drawn onto a blank ARGB_4444 bitmap of the same size,
			// and the photo is then drawn over it.
			resultBitmap = Bitmap.createBitmap(faceBitmap.getWidth(), faceBitmap.getHeight(),Bitmap.Config.ARGB_4444);
			canvas = new Canvas(resultBitmap);
			paint = new Paint();
			matrix = new Matrix();


			paint.setFilterBitmap(true);
			paint.setDither(false);			
			canvas.drawBitmap(faceBitmap, matrix, paint);
			// draw the photo only where the face mask is opaque
			paint.setXfermode(srcAtopMode);
			this.drawScaledBitmap(canvas, paint);
			// cutFace gets a mutable copy. A null result drops this face, so faces may end up
			// shorter than n; each FaceData keeps its list position, which the shuffle checks.
			Bitmap temp= this.faceArea.cutFace(this.resultBitmap.copy(this.resultBitmap.getConfig(), true), i);
			if(temp!=null){
				SwapSession.getInstance().faceBitmaps.add(temp);
				faceRegion = this.faceArea.getRegion(i);
				// The last argument is the list size before this add, which equals the new entry's
				// position in faces.
				SwapSession.getInstance().faces.add(new FaceData(faceRegion.getLeft(), faceRegion.getTop(), 
						faceRegion.getWidth(), faceRegion.getHeight(), faceRegion.getCenterX(),
						faceRegion.getCenterY(), faceRegion.getRotation(), faceRegion.getScaleX(),
						faceRegion.getScaleY(),faceRegion.getMaskWidth(),faceRegion.getMaskHeight(),SwapSession.getInstance().faces.size()));
			}
		}
		// two faces are simply swapped, more are shuffled, a lone face stays
		if(SwapSession.getInstance().faces.size()==2){
			// With exactly two faces, a direct swap always moves both; a shuffle alone could leave
			// them in place.
			FaceData temp= SwapSession.getInstance().faces.get(0);
			SwapSession.getInstance().faces.set(0, SwapSession.getInstance().faces.get(1));
			SwapSession.getInstance().faces.set(1, temp);

		}else if(SwapSession.getInstance().faces.size()>2){
			shuffleFaces();
		}
		
		// The session holds the same bitmap object as this activity, so releaseResources recycles
		// it together with clearing the session.
		SwapSession.getInstance().photoBitmap = this.photoBitmap;
		// Recycles the mask and result bitmaps still held in the fields after the loop.
		if(faceBitmap!=null){
			faceBitmap.recycle();
			faceBitmap=null;
		}
		if(resultBitmap!=null){
			resultBitmap.recycle();
			resultBitmap=null;
		}
	}
	
	// reshuffles until no face stays at its original position
	private void shuffleFaces(){
		// A face whose stored index equals its new position triggers a fresh shuffle through
		// recursion. With three faces, 2 of 6 orders move every face, so it takes three attempts
		// on average.
		Collections.shuffle(SwapSession.getInstance().faces);
		for(int j=0;j<SwapSession.getInstance().faces.size();j++){

			if(SwapSession.getInstance().faces.get(j).index==j){
				shuffleFaces();
				break;
			}
		}
	}
	
	 /**
	  * Performs the same reset and gallery launch as the back button, then lets the superclass
	  * handle the back press.
	  */
	 @Override
	    public void onBackPressed() {
		 AppState.selectingFaces = false;
		 AppState.resetSelection();
		 Intent intent = new Intent(this, FaceSwapGallery.class);
		 intent.putExtra("startNewActivity", true);
		 NewMainActivity.maxPhotos = 1;
		 AppState.pendingReturnAd = true;
		 startActivity(intent);
		 super.onBackPressed();
	    }

	 @Override
		public void onBannerLoaded(String arg0) {	
			// The banner view replaces anything already in the adView container, which is then
			// shown.
			ViewGroup bannerLayout = CmsBannerHelper.getBannerView(this, getString(R.string.cms_banner));
			if( bannerLayout!=null ) {
				adView = (RelativeLayout) this.findViewById(R.id.adView);
				adView.removeAllViews();
				adView.addView(bannerLayout);
				adView.setVisibility(View.VISIBLE);
				adView.requestFocus();
			}
			super.onBannerLoaded(arg0);
		}
		@Override
		public void onBannerFailed(String arg0) {
			// adView is set only once a banner has loaded, so it can still be null here.
			if(adView!=null){
				adView.setVisibility(View.GONE);
			}
		}
		@Override
		public void onResume() {
			// Lets next work again after returning from SwapFacesActivity.
			navigating=false;
			if(AppState.pendingResume){
				AppState.pendingResume=false;
			}
			super.onResume();
		}
		
		@Override
		protected void onStop() {
			// Cleanup runs only when finishing, so the session data and photo survive while
			// SwapFacesActivity is on top.
			if (isFinishing()) {
				releaseResources();
			}
			
			super.onStop();
		}
		
		public void releaseResources() {
			if (!this.released) {
				if (this.faceArea != null) this.faceArea.release();
				SwapSession.getInstance().clear();
				if (this.photoBitmap != null) {
					this.photoBitmap.recycle();
					this.photoBitmap = null;
				}
				if (this.faceBitmap != null) {
					this.faceBitmap.recycle();
					this.faceBitmap = null;
				}
				if (this.resultBitmap != null) {
					this.resultBitmap.recycle();
					this.resultBitmap = null;
				}
				if (this.tempBitmap != null) {
					this.tempBitmap.recycle();
					this.tempBitmap = null;
				}
				this.released = true;
			}
		}
}
