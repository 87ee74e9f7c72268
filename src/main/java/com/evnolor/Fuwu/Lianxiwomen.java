/*
 * Contact-us menu screen. Its rows open the about-us, about-app, disclaimer and feedback screens,
 * and one row checks for a version update. onCreate binds the views, wires the listeners and then
 * reads the installed version name. The update row inflates a dialog body and asks
 * DataModel.DM_APPInform.getAPPinfo about the current version. On success it shows the returned
 * notes in a dialog whose confirm button opens the returned download address with ACTION_VIEW; on
 * failure it shows the reply's message as a toast.
 */
package com.evnolor.Fuwu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnolor.Gold.DataModel;
import com.evnolor.Gold.R;
import com.evnolor.Gold.activities.BaseActivity;

/**
 * 联系我们
 */

public class Lianxiwomen extends BaseActivity {
private LinearLayout guanyuwomen;
    private LinearLayout guanyuapp;
    private LinearLayout mianzeshengming;
    private LinearLayout banbengengxin;
    private LinearLayout dianpingwomen;
    private TextView banbenshuoming;
    /**
     * Overwritten by the address in each successful info reply; the dialog's update button reads
     * it only when pressed.
     */
    private String appsourceurl="http://www.baidu.com";
    private ImageView  fanhui; 
    private TextView  title;
    /**
     * Installed versionName, or "0" if it cannot be read; it is what the update row sends with its
     * request.
     */
    public String version;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.lianxiwomen_layout);
         findView(); 
        setlistener();
         // Read after the listeners are set, but clicks only arrive after onCreate returns, so
         // version is always filled before the update row can send it.
         version = getVersion();
    }
  private void findView(){
        title=(TextView) findViewById(R.id.title);
        title.setText("联系我们");  
        fanhui   = (ImageView) findViewById(R.id.fanhui);
        guanyuwomen=(LinearLayout)findViewById(R.id.guanyuwomen);
        guanyuapp=(LinearLayout)findViewById(R.id.guanyuapp);
        mianzeshengming=(LinearLayout)findViewById(R.id.mianzeshenming);
        banbengengxin=(LinearLayout)findViewById(R.id.banbengengxin);
        dianpingwomen=(LinearLayout)findViewById(R.id.dianpingwomen);
    }
    /**
     * Asks the package manager for this app's own package info with no flags; any exception is
     * printed and "0" is returned instead.
     */
    public String getVersion() {
        try {
          PackageManager manager = this.getPackageManager();
          PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
          String version = info.versionName;
          return version;
        } catch (Exception e) {
          e.printStackTrace();
          return "0";
        }
      }
    private void setlistener() {
         fanhui.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Lianxiwomen.this.finish();
            }
        });
         guanyuwomen.setOnClickListener(new View.OnClickListener() {
           
            @Override
            public void onClick(View arg0) {
                startActivity( new Intent(Lianxiwomen.this,Guanyuwomen.class));
            }
        });
         guanyuapp.setOnClickListener(new View.OnClickListener() {
             
                @Override
                public void onClick(View arg0) {
                    startActivity( new Intent(Lianxiwomen.this,GuanyuAPP.class));
                }
            });
         mianzeshengming.setOnClickListener(new View.OnClickListener() {
             
                @Override
                public void onClick(View arg0) {
                    startActivity( new Intent(Lianxiwomen.this,Mianzeshengming.class));
                }
            });
        
         dianpingwomen.setOnClickListener(new View.OnClickListener() {
             
                @Override
                public void onClick(View arg0) {
                    startActivity( new Intent(Lianxiwomen.this,FeedbackAct.class));
                }
            });
         banbengengxin.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // A fresh dialog body is inflated on every click, so each dialog gets a view that
                // has no parent yet.
                final TableLayout versionForm
                = (TableLayout)getLayoutInflater()
                        .inflate(R.layout.banbenxinxi, null);
                // Reassigned on every click to the text view inside the newly inflated body.
                banbenshuoming=(TextView)versionForm.findViewById(R.id.banbenshuoming);
                DataModel.DM_APPInform.getAPPinfo(Lianxiwomen.this, version, new DataModel.IDM_CallBack<DataModel.DM_APPInform>() {
                    public void onCallBack(DataModel.DM_APPInform resb) {
                        if(resb.mbSuccess)
                        {
                            banbenshuoming.setText(resb.mappversionnote);
                            appsourceurl=resb.appsourceurl;
                        // The dialog is built only after the reply arrives, so nothing is shown
                        // while the request is pending or when it fails.
                        new AlertDialog.Builder(Lianxiwomen.this)  
                        .setTitle("版本更新")  
                          .setView(versionForm).setPositiveButton("更新",  
                            new DialogInterface.OnClickListener() {  
       
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    Intent intent = new Intent();      
                                    intent.setData(Uri.parse(appsourceurl));      
                                    intent.setAction(Intent.ACTION_VIEW);      
                                    Lianxiwomen.this.startActivity(intent);  
                                }  
                                  
                            })  
                        .setNegativeButton("以后再说",  
                            new DialogInterface.OnClickListener() {  
       
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) { 
                                	
                                }  
                            }).create().show();
                        }
                        else
                        {
                            // On failure no dialog is created, and the inflated body is simply
                            // dropped.
                            Toast.makeText(Lianxiwomen.this, resb.mErrorMsg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
               
            }
        });
    }
}
