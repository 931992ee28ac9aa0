// Stand-in for the cocos2d-x engine's activity (native engine not here): a FrameLayout holding a
// GLSurfaceView with no renderer, so the project's activity can start and reach its views.
package org.cocos2dx.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private GLSurfaceView mGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.sActivity = this;
        FrameLayout frameLayout = new FrameLayout(this);
        mGLSurfaceView = new GLSurfaceView(this);
        frameLayout.addView(mGLSurfaceView);
        setContentView(frameLayout);
        Log.i("Cocos2dxActivity", "engine view created without a renderer");
    }

    public GLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }
}
