/*
 * Binds a list of VideoModel items to auto-playing video rows. It picks one of two row layouts
 * from each item's numeric type and wires the like, share, download, play and mute controls on
 * every bind. Like state and counts go through Volley POST requests that send the item id and the
 * current uid, and the replies update the row's text. Sharing and downloading run an AsyncTask
 * that streams the video URL into a folder on external storage, named after the item's title. The
 * share path then hands the saved file to another app through a FileProvider URI. The title field
 * is shared state: click handlers write it just before starting a task, and the task reads it to
 * name the file and, when sharing, to rebuild the path.
 */
package com.go.cashlo.Adapter;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.allattentionhere.autoplayvideos.AAH_CustomViewHolder;
import com.allattentionhere.autoplayvideos.AAH_VideoImage;
import com.allattentionhere.autoplayvideos.AAH_VideosAdapter;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.go.cashlo.Model.VideoModel;
import com.go.cashlo.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.like.LikeButton;
import com.like.OnAnimationEndListener;
import com.like.OnLikeListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAdapter extends AAH_VideosAdapter {


    /**
     * Rows read straight from this list by adapter position. The constructor replaces this empty
     * default with the caller's list object.
     */
    private List<VideoModel> list = new ArrayList<>();
    /**
     * Sent as the uid form field in every like and share request. The constructor replaces it with
     * the Firebase user id when someone is signed in; otherwise this initial value stays.
     */
    private String uid = "786786";
    /**
     * One Volley queue per adapter, built from the constructor's context and shared by every
     * request from every row.
     */
    private RequestQueue queue;

    Context context;
    /**
     * Name of the file the next download writes. The share and download click handlers set it
     * before starting a task, and the task reads it on its background thread and again in
     * onPostExecute.
     */
    private String title;

    private DownloadManager dm;
    private long queueid = -1;

    private long downloadedID = -1;
    /**
     * Package the share intent is limited to. If no activity there accepts the intent,
     * startActivity throws and a toast is shown instead.
     */
    private static final String WHATSAPP_ID = "com.whatsapp";

    Activity activity;


    /**
     * The context is later used for Picasso, toasts, ProgressDialog and startActivity, so it must
     * be able to show dialogs, such as an Activity. The signed-in user is read only once, here, so
     * signing in afterwards does not change uid.
     */
    public VideoAdapter(List<VideoModel> list , Context context){
        this.list = list;
        this.context = context;
        queue = Volley.newRequestQueue(context);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            uid = user.getUid();
        }
    }


    @Override
    public AAH_CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        AAH_CustomViewHolder holder = null;

        switch (viewType) {
            case 2:
                View view = inflater.inflate(R.layout.video_half_row, parent, false);
                holder = new MyVideoHolder(view);
                break;
            case 1:
                View view1 = inflater.inflate(R.layout.video_row, parent, false);
                holder = new MyViewHolder(view1);
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final AAH_CustomViewHolder aah_customViewHolder, final int position) {

        int viewType = getItemViewType(position);
        switch (viewType) {
            case 2:
                // The cast holds because type 2 made onCreateViewHolder build a MyVideoHolder for
                // this view.
                final MyVideoHolder holder = (MyVideoHolder) aah_customViewHolder;


                holder.name.setText(list.get(position).getUser_name());
                holder.title.setText(list.get(position).getTitle());
                // Counts are shown as the model's strings. The like and share callbacks later
                // parse these same strings, so they must be decimal integers or Integer.parseInt
                // throws.
                holder.like.setText(list.get(position).getLikes());
                holder.share.setText(list.get(position).getShare());




                // Loads the poster's avatar, showing the launcher icon while loading and if
                // loading fails.
                Picasso.with(context)
                        .load(list.get(position).getUser_image())
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .into(holder.user_dp);




                // Holders are reused for other positions, so the button is cleared first.
                // Otherwise a row could show the liked state of the item it held before until the
                // check below answers.
                holder.like_btn.setLiked(false);
                // Asks the server whether this uid has liked this pid. Any reply other than
                // exactly "Error" marks the button liked. A network error leaves it unliked,
                // because the error listener does nothing.
                StringRequest updateReq = new StringRequest(Request.Method.POST, "http://videoapp.example/Api/Like/Cheak_like.php",

                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {


                                if (!s.equals("Error")) {
                                    holder.like_btn.setLiked(true);
                                }

                            }


                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> parms = new HashMap<String, String>();

                        parms.put("pid", list.get(position).getId());
                        parms.put("uid", uid);

                        return parms;
                    }

                };
                queue.add(updateReq);




                // The like is sent when the button's animation ends; liked() below stays empty. On
                // success the shown count is the model count plus one, e.g. a stored "12" displays
                // 13. The model string itself is not changed here.
                holder.like_btn.setOnAnimationEndListener(new OnAnimationEndListener() {
                    @Override
                    public void onAnimationEnd(LikeButton likeButton) {

                        StringRequest updateReq = new StringRequest(Request.Method.POST, "http://videoapp.example/Api/Like/Insert_Like.php",

                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String s) {

                                        int a = Integer.parseInt(list.get(position).getLikes()) + 1 ;

                                        holder.like.setText(String.valueOf(a));
                                    }


                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                                Toast.makeText(context, ""+volleyError.getMessage(), Toast.LENGTH_SHORT).show();

                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> parms = new HashMap<String, String>();

                                parms.put("pid", list.get(position).getId());
                                parms.put("uid", uid);

                                return parms;
                            }

                        };
                        queue.add(updateReq);

                    }
                });


                // Only unliking sends a request from this listener; the like request comes from
                // the animation listener above.
                holder.like_btn.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {

                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {

                        // Removes the like for this pid and uid. On success the row shows the
                        // model count minus one, e.g. a stored "12" displays 11.
                        StringRequest updateReq = new StringRequest(Request.Method.POST, "http://videoapp.example/Api/Like/Deleate_Like.php",

                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String s) {

                                        int a = Integer.parseInt(list.get(position).getLikes()) - 1 ;

                                        holder.like.setText(String.valueOf(a));
                                    }


                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                                Toast.makeText(context, ""+volleyError.getMessage(), Toast.LENGTH_SHORT).show();

                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> parms = new HashMap<String, String>();

                                parms.put("pid", list.get(position).getId());
                                parms.put("uid", uid);

                                return parms;
                            }

                        };
                        queue.add(updateReq);


                    }
                });




                // Sharing does two things side by side: DownloadTask fetches the file and shares
                // it, and a separate request reports the share to the server. The count update
                // depends only on the server reply, not on whether the download or the handoff
                // worked.
                holder.share_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Must be set before execute, because DownloadTask receives only the URL
                        // and takes the file name from this field.
                        title = list.get(position).getTitle();
                        new DownloadTask().execute(list.get(position).getUrl());

                        StringRequest updateReq = new StringRequest(Request.Method.POST, "http://videoapp.example/Api/Like/Share.php",

                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String s) {

                                        // The new share count is the model count plus one, e.g.
                                        // "4" displays 5.
                                        int a = Integer.parseInt(list.get(position).getShare()) + 1 ;

                                        holder.share.setText(String.valueOf(a));
                                    }


                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                                Toast.makeText(context, ""+volleyError.getMessage(), Toast.LENGTH_SHORT).show();

                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> parms = new HashMap<String, String>();

                                parms.put("pid", list.get(position).getId());
                                parms.put("uid", uid);

                                return parms;
                            }

                        };
                        queue.add(updateReq);

                    }
                });


                // Saves the video without sharing it. file_download only shows progress and a
                // result toast.
                holder.download_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        title = list.get(position).getTitle();
                        new file_download().execute(list.get(position).getUrl());

                    }
                });


                // Gives the auto-play library the URL for this row, and looping restarts the clip
                // when it ends.
                holder.setVideoUrl(list.get(position).getUrl());
                holder.setLooping(true);



                // isPlaying decides the direction of the toggle. The holder's pauseVideo override
                // also shows the paused overlay, and setPaused is passed the new state with each
                // toggle.
                holder.img_playback.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (holder.isPlaying()) {
                            holder.pauseVideo();
                            holder.setPaused(true);
                        } else {
                            holder.playVideo();
                            holder.setPaused(false);
                        }
                    }
                });

                // The icon is swapped first and then isMuted is flipped, so the flag matches the
                // state just applied. videoStarted reads it to restore that state. It is not reset
                // on bind, so a reused holder keeps its last mute choice.
                holder.img_vol.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (holder.isMuted) {
                            holder.unmuteVideo();
                            holder.img_vol.setImageResource(R.drawable.ic_volume_up);
                        } else {
                            holder.muteVideo();
                            holder.img_vol.setImageResource(R.drawable.ic_volume_off);
                        }
                        holder.isMuted = !holder.isMuted;
                    }
                });



                // Items without a URL get no playback or volume controls. The else branch is
                // needed because a reused holder may still have them hidden from an earlier item.
                if (list.get(position).getUrl() == null) {
                    holder.img_vol.setVisibility(View.GONE);
                    holder.img_playback.setVisibility(View.GONE);
                } else {
                    holder.img_vol.setVisibility(View.VISIBLE);
                    holder.img_playback.setVisibility(View.VISIBLE);
                }



                break;
            case 1:

                // Mirrors the type 2 branch for MyViewHolder; a change to one branch normally
                // needs the same change in the other.
                final MyViewHolder holder1 = (MyViewHolder) aah_customViewHolder;


                holder1.name.setText(list.get(position).getUser_name());
                holder1.title.setText(list.get(position).getTitle());
                holder1.like.setText(list.get(position).getLikes());
                holder1.share.setText(list.get(position).getShare());

                holder1.like_btn.setLiked(false);
                // Same like-state check as the other branch: any reply other than "Error" sets
                // liked, and errors are ignored.
                StringRequest updateReq1 = new StringRequest(Request.Method.POST, "http://videoapp.example/Api/Like/Cheak_like.php",

                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {


                                if (!s.equals("Error")) {
                                    holder1.like_btn.setLiked(true);
                                }

                            }


                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> parms = new HashMap<String, String>();

                        parms.put("pid", list.get(position).getId());
                        parms.put("uid", uid);

                        return parms;
                    }

                };
                queue.add(updateReq1);






                // Avatar load, with the launcher icon as placeholder and as error image.
                Picasso.with(context)
                        .load(list.get(position).getUser_image())
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .into(holder1.user_dp);

                // The like is posted once the animation finishes, and on success the count shown
                // is the model count plus one.
                holder1.like_btn.setOnAnimationEndListener(new OnAnimationEndListener() {
                    @Override
                    public void onAnimationEnd(LikeButton likeButton) {

                        StringRequest updateReq = new StringRequest(Request.Method.POST, "http://videoapp.example/Api/Like/Insert_Like.php",

                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String s) {

                                        int a = Integer.parseInt(list.get(position).getLikes()) + 1 ;

                                        holder1.like.setText(String.valueOf(a));
                                    }


                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                                Toast.makeText(context, ""+volleyError.getMessage(), Toast.LENGTH_SHORT).show();

                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> parms = new HashMap<String, String>();

                                parms.put("pid", list.get(position).getId());
                                parms.put("uid", uid);

                                return parms;
                            }

                        };
                        queue.add(updateReq);

                    }
                });


                // title is assigned first because file_download reads it to name the output file.
                holder1.download_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {



                            title = list.get(position).getTitle();
                            new file_download().execute(list.get(position).getUrl());


                    }
                });

                holder1.like_btn.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {

                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {

                        // Unlike request; on success the count shown drops to the model count
                        // minus one.
                        StringRequest updateReq = new StringRequest(Request.Method.POST, "http://videoapp.example/Api/Like/Deleate_Like.php",

                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String s) {

                                        int a = Integer.parseInt(list.get(position).getLikes()) - 1 ;

                                        holder1.like.setText(String.valueOf(a));
                                    }


                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                                Toast.makeText(context, ""+volleyError.getMessage(), Toast.LENGTH_SHORT).show();

                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> parms = new HashMap<String, String>();

                                parms.put("pid", list.get(position).getId());
                                parms.put("uid", uid);

                                return parms;
                            }

                        };
                        queue.add(updateReq);


                    }
                });
                // In this branch the URL and looping are set before the share and playback
                // listeners are attached.
                holder1.setVideoUrl(list.get(position).getUrl());
                holder1.setLooping(true);

                holder1.share_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {



                        title = list.get(position).getTitle();

                        // Starts the download that ends by handing the saved file to the target
                        // package in onPostExecute.
                        new DownloadTask().execute(list.get(position).getUrl());


                        // Reports the share independently of the download; on success the
                        // displayed share count becomes the model count plus one.
                        StringRequest updateReq = new StringRequest(Request.Method.POST, "http://videoapp.example/Api/Like/Share.php",

                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String s) {

                                        int a = Integer.parseInt(list.get(position).getShare()) + 1 ;

                                        holder1.share.setText(String.valueOf(a));
                                    }


                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                                Toast.makeText(context, ""+volleyError.getMessage(), Toast.LENGTH_SHORT).show();

                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> parms = new HashMap<String, String>();

                                parms.put("pid", list.get(position).getId());
                                parms.put("uid", uid);

                                return parms;
                            }

                        };
                        queue.add(updateReq);

                    }
                });



                // Play/pause toggle, driven by isPlaying as in the other branch.
                holder1.img_playback.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (holder1.isPlaying()) {
                            holder1.pauseVideo();
                            holder1.setPaused(true);
                        } else {
                            holder1.playVideo();
                            holder1.setPaused(false);
                        }
                    }
                });

                // Mute toggle; isMuted flips after the change so videoStarted can reapply it.
                holder1.img_vol.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (holder1.isMuted) {
                            holder1.unmuteVideo();
                            holder1.img_vol.setImageResource(R.drawable.ic_volume_up);
                        } else {
                            holder1.muteVideo();
                            holder1.img_vol.setImageResource(R.drawable.ic_volume_off);
                        }
                        holder1.isMuted = !holder1.isMuted;
                    }
                });



                // Hides the controls when the URL is null and shows them otherwise, undoing any
                // hiding left from an earlier item.
                if (list.get(position).getUrl() == null) {
                    holder1.img_vol.setVisibility(View.GONE);
                    holder1.img_playback.setVisibility(View.GONE);
                } else {
                    holder1.img_vol.setVisibility(View.VISIBLE);
                    holder1.img_playback.setVisibility(View.VISIBLE);
                }



                break;
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed to the constructor.
        return list.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The item's type string must parse as an integer. onCreateViewHolder builds holders only
        // for 1 and 2.
        return Integer.parseInt(list.get(position).getType());
    }




    /**
     * Holder for type 1 rows. It looks up the same view ids as MyVideoHolder, and the two differ
     * only in the layout they are given. Its overrides add overlay, loading and mute handling to
     * the library's playback callbacks.
     */
    public class MyViewHolder extends AAH_CustomViewHolder {

        final TextView name;
        final TextView title;
        final TextView like;
        final TextView share;
        final AAH_VideoImage img_playback;
        /**
         * Overlay shown while paused and hidden once the video starts.
         */
        final RelativeLayout img_playback2;
        final LikeButton like_btn;
        final ImageView img_vol;
        /**
         * Loading card, hidden by videoStarted and not shown again by this class.
         */
        final CardView progress;
        final ImageButton share_btn;
        final ImageButton download_btn;
        final CircleImageView user_dp;
        /**
         * Per-holder mute flag. It starts false, so a freshly created holder plays with sound.
         */
        boolean isMuted;



        public MyViewHolder(View view) {
            super(view);

            name = (TextView) view.findViewById(R.id.name_text);
            title = (TextView) view.findViewById(R.id.title_text);
            like = (TextView) view.findViewById(R.id.like_text);
            share = (TextView) view.findViewById(R.id.share_text);
            user_dp = (CircleImageView) view.findViewById(R.id.user_dp);
            like_btn = (LikeButton) view.findViewById(R.id.like_btn);
            share_btn = (ImageButton) view.findViewById(R.id.share_btn);
            download_btn = (ImageButton) view.findViewById(R.id.download_btn);
            img_vol = (ImageView) view.findViewById(R.id.img_vol);
            img_playback = (AAH_VideoImage) view.findViewById(R.id.img_playback);
            img_playback2 = (RelativeLayout) view.findViewById(R.id.img_playback2);
            progress = (CardView) view.findViewById(R.id.progress_circular);

        }



        /**
         * Runs when the library starts playback. It hides the paused overlay and the loading card,
         * then reapplies isMuted with the matching icon so a restart follows the user's last
         * choice.
         */
        @Override
        public void videoStarted() {
            super.videoStarted();
            img_playback2.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            if (isMuted) {
                muteVideo();
                img_vol.setImageResource(R.drawable.ic_volume_off);
            } else {
                unmuteVideo();
                img_vol.setImageResource(R.drawable.ic_volume_up);
            }

        }

        /**
         * Runs the library's pause first, then shows the paused overlay. The playback click
         * handler reaches this through holder.pauseVideo.
         */
        @Override
        public void pauseVideo() {
            super.pauseVideo();

            img_playback2.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Holder for type 2 rows, with the same fields and the same playback overrides as
     * MyViewHolder.
     */
    public class MyVideoHolder extends AAH_CustomViewHolder {

        final TextView name;
        final TextView title;
        final TextView like;
        final TextView share;
        final AAH_VideoImage img_playback;
        final RelativeLayout img_playback2;
        final LikeButton like_btn;
        final ImageView img_vol;
        final CardView progress;
        final ImageButton share_btn;
        final ImageButton download_btn;
        final CircleImageView user_dp;
        boolean isMuted;



        public MyVideoHolder(View view) {
            super(view);

            name = (TextView) view.findViewById(R.id.name_text);
            title = (TextView) view.findViewById(R.id.title_text);
            like = (TextView) view.findViewById(R.id.like_text);
            share = (TextView) view.findViewById(R.id.share_text);
            img_playback = (AAH_VideoImage) view.findViewById(R.id.img_playback);
            img_playback2 = (RelativeLayout) view.findViewById(R.id.img_playback2);
            like_btn = (LikeButton) view.findViewById(R.id.like_btn);
            img_vol = (ImageView) view.findViewById(R.id.img_vol);
            progress = (CardView) view.findViewById(R.id.progress_circular);
            share_btn = (ImageButton) view.findViewById(R.id.share_btn);
            download_btn = (ImageButton) view.findViewById(R.id.download_btn);
            user_dp = (CircleImageView) view.findViewById(R.id.user_dp);

        }




        /**
         * Same start handling as MyViewHolder: hide the overlay and loading card, then reapply the
         * mute flag and icon.
         */
        @Override
        public void videoStarted() {
            super.videoStarted();
            img_playback2.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            if (isMuted) {
                muteVideo();
                img_vol.setImageResource(R.drawable.ic_volume_off);
            } else {
                unmuteVideo();
                img_vol.setImageResource(R.drawable.ic_volume_up);
            }

        }

        /**
         * Pauses through the library, then shows the paused overlay.
         */
        @Override
        public void pauseVideo() {
            super.pauseVideo();

            img_playback2.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Builds dir/name and rejects any name whose canonical path leaves dir. The trailing separator
     * makes the prefix test exact. With dir /a/dir, the name "../x.mp4" resolves to /a/x.mp4 and
     * fails. A sibling path such as /a/dir2/x.mp4 also fails, because it does not start with
     * "/a/dir/". A rejected name throws IOException, which both download tasks turn into "Download
     * failed".
     */
    private static File fileInside(File dir, String name) throws IOException {
        File file = new File(dir, name);
        String base = dir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }


    // Downloads the video and then offers it to WhatsApp for sharing
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both of which run on the UI
         * thread.
         */
        ProgressDialog progressDialog;

        /**
         * Runs off the UI thread. The first connection supplies the content length for progress,
         * and the bytes are read through a second stream from url.openStream(). A
         * MalformedURLException or IOException, including a title rejected by fileInside, returns
         * the failure string, and onPostExecute then skips sharing.
         */
        protected String doInBackground(String... sUrl) {
            InputStream input = null;

            String urll = sUrl[0];

            try {
                URL url = new URL(urll);
                URLConnection connection = url.openConnection();
                connection.connect();


                // URLConnection reports -1 when no length is sent. Progress is then never
                // published and the dialog stays at 0.
                int lenghtOfFile = connection.getContentLength();


                // Creates the folder if it is missing. mkdir makes only the last level, so the
                // storage root must already exist.
                File dir = new File(Environment.getExternalStorageDirectory() + "/RozCash");
                if (!dir.exists()) {
                    dir.mkdir();
                }

                // title is read from the shared field. A name that climbs out of the folder makes
                // fileInside throw before any file is opened.
                File outputFile = fileInside(dir, title + ".mp4");
                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);

                // Copies in 1024-byte chunks from an 8192-byte buffered stream. It writes exactly
                // count bytes each time, because a read can return fewer than the buffer holds.
                byte data[] = new byte[1024];

                long total = 0;
                int count;
                OutputStream os = new FileOutputStream(outputFile);


                while ((count = input.read(data)) != -1) {
                    total += count;

                    os.write(data, 0, count);

                    if (lenghtOfFile > 0) {
                        // total is a long, so total * 100 cannot overflow for large files. For
                        // example, 3,000,000 of 12,000,000 bytes gives 25.
                        publishProgress((int) (total * 100 / lenghtOfFile));
                    }

                }


                input.close();
                os.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "Download failed";
            } catch (IOException e) {
                e.printStackTrace();
                return "Download failed";
            }

            return "Download Complete...";
        }


        @Override
        protected void onPreExecute() {
            // Horizontal dialog with a maximum of 100, so the percentages from doInBackground map
            // straight onto it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            //update ProgressBar here with progress[0]
            progressDialog.setProgress(progress[0]);

        }

        @Override
        protected void onPostExecute(String result) {

            // The dialog is dismissed and the result shown on every outcome. Only the exact
            // success string goes on to sharing, so this literal must match the one doInBackground
            // returns.
            progressDialog.dismiss();
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            if (!result.equals("Download Complete...")) {
                return;
            }

            // Rebuilds the path doInBackground wrote, using title again. The authority must match
            // a FileProvider the app declares under its package name plus ".fileprovider".
            Uri file = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                    new File(Environment.getExternalStorageDirectory()+"/RozCash/"+ title +".mp4"));

            final Intent intent = new Intent(Intent.ACTION_SEND);

            // Any MIME type is accepted, and setPackage restricts which app may receive the
            // intent.
            intent.setType("*/*");
            intent.setPackage(WHATSAPP_ID);

            // Lets the receiving app read the content URI for this one intent.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, file);

            // ActivityNotFoundException means nothing in the target package handles ACTION_SEND.
            // The user gets a toast instead of a crash.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "Whatsapp have not been installed", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Does the same download into the same folder and file name as DownloadTask. Its onPostExecute
     * only dismisses the dialog and shows the result; nothing is shared.
     */
    private class file_download extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;

        /**
         * Runs off the UI thread with the same steps as DownloadTask. Any MalformedURLException or
         * IOException returns "Download failed".
         */
        protected String doInBackground(String... sUrl) {
            InputStream input = null;

            String urll = sUrl[0];

            try {
                URL url = new URL(urll);
                URLConnection connection = url.openConnection();
                connection.connect();


                // A value of -1 means the length is unknown, and the guard below then skips
                // progress updates.
                int lenghtOfFile = connection.getContentLength();


                File dir = new File(Environment.getExternalStorageDirectory() + "/RozCash");
                if (!dir.exists()) {
                    dir.mkdir();
                }

                // Checked against the folder by fileInside, so a title that leaves it becomes
                // "Download failed".
                File outputFile = fileInside(dir, title + ".mp4");
                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);

                byte data[] = new byte[1024];

                long total = 0;
                int count;
                OutputStream os = new FileOutputStream(outputFile);


                while ((count = input.read(data)) != -1) {
                    total += count;

                    os.write(data, 0, count);

                    if (lenghtOfFile > 0) {
                        // Whole-number percentage from long arithmetic, e.g. 512,000 of 2,048,000
                        // bytes gives 25.
                        publishProgress((int) (total * 100 / lenghtOfFile));
                    }

                }


                input.close();
                os.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "Download failed";
            } catch (IOException e) {
                e.printStackTrace();
                return "Download failed";
            }

            return "Download Complete...";
        }


        @Override
        protected void onPreExecute() {
            // Progress dialog sized to 100, matching the percentages published from
            // doInBackground.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            //update ProgressBar here with progress[0]
            progressDialog.setProgress(progress[0]);

        }

        @Override
        protected void onPostExecute(String result) {

            // Ends the download on the UI thread, with either the success or the failure text
            // shown as a toast.
            progressDialog.dismiss();
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();


        }
    }


}
