/*
 * Lists notifications as rows of title and body, and on a tap opens a screen chosen by the
 * notification's type string. The holder forwards taps from both the row and its detail container,
 * with the position at tap time, to a listener that onBindViewHolder installs afresh on each bind.
 * That listener builds an Intent with extras for the type and marks it as coming from a
 * notification, except for birthday. It then starts the Intent and, for three types, finishes the
 * hosting Activity. Two peer-case types also set the static CommonFunctions.from before opening
 * the case screen, so the detail screen can tell the two routes apart.
 */
package com.garmerel.glenmark.dermakonnect.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garmerel.glenmark.dermakonnect.Activity.ActivityBirthdayWish;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityCaseStudyDisapproved;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPatientEducationDetails;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPatientEducationDetailsModified;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPeerCaseDetail;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityPeerCaseList;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityShowFullData;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityShowPDF;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityShowPPT;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityTherapyDetails;
import com.garmerel.glenmark.dermakonnect.Activity.ActivityWinPrizeLimit;
import com.garmerel.glenmark.dermakonnect.Activity.VideoPlayActivity;
import com.garmerel.glenmark.dermakonnect.Interfaces.ItemClickListener;
import com.garmerel.glenmark.dermakonnect.Model.NotificationModel;
import com.garmerel.glenmark.dermakonnect.R;
import com.garmerel.glenmark.dermakonnect.application.AppController;
import com.garmerel.glenmark.dermakonnect.application.CommonFunctions;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    /**
     * Held by reference, so the item count and every tap read the caller's current list.
     */
    private List<NotificationModel.Notification> dataSetAbstract;
    Context ctx;

    @Override
    public int getItemCount() {
        return dataSetAbstract.size();
    }

    /**
     * ctx has to be an Activity whenever a delete_post, disapprove_case or reward_points row can
     * be tapped, because the tap handler casts it in order to finish it.
     */
    public NotificationAdapter(Context ctx, List<NotificationModel.Notification> dataSetAbstract) {
        this.ctx = ctx;
        this.dataSetAbstract = dataSetAbstract;
    }
    /**
     * The holder keeps one listener, which each bind replaces, so a recycled row always routes to
     * the handler from its latest bind.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewName;
        TextView txtDesc;
        ConstraintLayout cntDetail;
        ItemClickListener clickListener;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            this.txtDesc = (TextView) itemView.findViewById(R.id.textViewDesc);
            this.cntDetail = (ConstraintLayout) itemView.findViewById(R.id.constdetail);
            // Both the detail container and the whole row call the same onClick, so a tap on
            // either part opens the same screen.
            cntDetail.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            // Passes the holder's position at the moment of the tap, not the one captured at bind,
            // and the handler uses it to index the list.
            clickListener.onClick(v, getPosition(),false);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_notification_list, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {
        TextView textViewName = holder.textViewName;
        textViewName.setText(dataSetAbstract.get(listPosition).getTitle());
        holder.txtDesc.setText(dataSetAbstract.get(listPosition).getBody());
        // The handler ignores listPosition and reads the list with the position the holder
        // supplies.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                // Each branch below either assigns intent or returns, so intent is always set by
                // the time it is started.
                Intent intent;
                // Open the screen matching the notification type
                if(dataSetAbstract.get(position).getType().equals("abstract")){
                    // The context given to the Intent only identifies the target screen; the
                    // screen is started through ctx further down.
                    intent = new Intent(AppController.getAppContext(), ActivityShowFullData.class);
                    intent.putExtra("abstractId", dataSetAbstract.get(position).getId());
                    intent.putExtra("abstractDes", dataSetAbstract.get(position).getBody());
                    intent.putExtra("abstractUpdate", dataSetAbstract.get(position).getDate());
                    intent.putExtra("abstractTitle", dataSetAbstract.get(position).getTitle());
                }else if(dataSetAbstract.get(position).getType().equals("therapy")){
                    intent = new Intent(AppController.getAppContext(), ActivityTherapyDetails.class);
                    intent.putExtra("articleId", dataSetAbstract.get(position).getId());
                }
                else if(dataSetAbstract.get(position).getType().equals("slides")){
                    intent = new Intent(AppController.getAppContext(), ActivityShowPPT.class);
                    intent.putExtra("link", dataSetAbstract.get(position).getPptFile());
                    intent.putExtra("pdflink", dataSetAbstract.get(position).getPdfFile());
                    intent.putExtra("isDownloadable", dataSetAbstract.get(position).getDownloadStatus());
                    intent.putExtra("FileName", dataSetAbstract.get(position).getTitle());
                    // The empty-string concatenation sends the module and category ids as strings
                    // here and in the atlas branch, while the education branch puts them in
                    // without conversion.
                    intent.putExtra("moduleId", ""+dataSetAbstract.get(position).getModuleId());
                    intent.putExtra("parentId", ""+dataSetAbstract.get(position).getCategoryId());
                    intent.putExtra("childId", dataSetAbstract.get(position).getId());
                }
                else if(dataSetAbstract.get(position).getType().equals("conference")){
                    // A conference notification opens its link in whatever app handles the URI,
                    // with no extras of its own.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dataSetAbstract.get(position).getLink()));
                }
                else if(dataSetAbstract.get(position).getType().equals("atlas")){
                    intent = new Intent(AppController.getAppContext(), ActivityShowPDF.class);
                    intent.putExtra("moduleId", ""+dataSetAbstract.get(position).getModuleId());
                    intent.putExtra("parentId", ""+dataSetAbstract.get(position).getCategoryId());
                    intent.putExtra("id", dataSetAbstract.get(position).getId());
                    intent.putExtra("pdflink", dataSetAbstract.get(position).getPdfFile());
                    intent.putExtra("isDownloadable", dataSetAbstract.get(position).getDownloadStatus());
                    intent.putExtra("FileName", dataSetAbstract.get(position).getTitle());
                    intent.putExtra("fromScreen", "derma");
                }
                else if(dataSetAbstract.get(position).getType().equals("product")){
                    // Unlike atlas, a product notification sends fixed values: empty id and file
                    // name, download flag "0" and source "product" instead of "derma".
                    intent = new Intent(AppController.getAppContext(), ActivityShowPDF.class);
                    intent.putExtra("id", "");
                    intent.putExtra("moduleId", ""+dataSetAbstract.get(position).getModuleId());
                    intent.putExtra("parentId", ""+dataSetAbstract.get(position).getCategoryId());
                    intent.putExtra("pdflink", dataSetAbstract.get(position).getPdfFile());
                    intent.putExtra("isDownloadable", "0");
                    intent.putExtra("FileName", "");
                    intent.putExtra("fromScreen", "product");
                }
                else if(dataSetAbstract.get(position).getType().equals("education")){
                    // Education notifications branch again on file type: "video" opens the player,
                    // "image" opens the modified details screen with the image, and any other
                    // value opens the standard details screen with the video URL.
                    if(dataSetAbstract.get(position).getFileType().equals("video")){
                        intent = new Intent(ctx, VideoPlayActivity.class);
                        intent.putExtra("videoURL", dataSetAbstract.get(position).getVideoFile());
                    }
                    else if(dataSetAbstract.get(position).getFileType().equals("image")){
                        intent = new Intent(ctx, ActivityPatientEducationDetailsModified.class);
                        intent.putExtra("moduleId", dataSetAbstract.get(position).getModuleId());
                        intent.putExtra("parentId", dataSetAbstract.get(position).getCategoryId());
                        intent.putExtra("articleId", dataSetAbstract.get(position).getId());
                        intent.putExtra("imageURL", dataSetAbstract.get(position).getImage());
                    }
                    else{
                        intent = new Intent(ctx, ActivityPatientEducationDetails.class);
                        intent.putExtra("moduleId", dataSetAbstract.get(position).getModuleId());
                        intent.putExtra("parentId", dataSetAbstract.get(position).getCategoryId());
                        intent.putExtra("articleId", dataSetAbstract.get(position).getId());
                        intent.putExtra("videoURL", dataSetAbstract.get(position).getVideoFile());
                    }
                }
                else if(dataSetAbstract.get(position).getType().equals("comment_post")){
                    // Sets the shared static field to "peer" before the detail screen opens;
                    // new_case opens the same screen with "case".
                    CommonFunctions.from = "peer";
                    intent = new Intent(ctx, ActivityPeerCaseDetail.class);
                    intent.putExtra("post_id", dataSetAbstract.get(position).getId());
                }
                else if(dataSetAbstract.get(position).getType().equals("delete_post")){
                    CommonFunctions.from = "peer";
                    // The notification body is shown as a long toast before the peer case list
                    // opens.
                    Toast.makeText(ctx, ""+dataSetAbstract.get(position).getBody(), Toast.LENGTH_LONG).show();
                    intent = new Intent(ctx, ActivityPeerCaseList.class);
                }
                else if(dataSetAbstract.get(position).getType().equals("disapprove_case")){
                    intent = new Intent(ctx, ActivityCaseStudyDisapproved.class);
                }
                else if(dataSetAbstract.get(position).getType().equals("reward_points")){
                    intent = new Intent(ctx, ActivityWinPrizeLimit.class);
                    intent.putExtra("id", dataSetAbstract.get(position).getId());
                }
                else if(dataSetAbstract.get(position).getType().equals("birthday")){
                    intent = new Intent(ctx, ActivityBirthdayWish.class);
                    intent.putExtra("imageURL", dataSetAbstract.get(position).getImage());
                }
                else if(dataSetAbstract.get(position).getType().equals("new_case")){
                    CommonFunctions.from = "case";
                    intent = new Intent(ctx, ActivityPeerCaseDetail.class);
                    intent.putExtra("post_id", dataSetAbstract.get(position).getId());
                }
                else{
                    // An unknown type has no screen to open, so the tap does nothing; any new
                    // type needs its own branch above.
                    return;
                }
                // Every opened type except birthday is passed to addFromNotification before it
                // starts; conference intents are included.
                if(!dataSetAbstract.get(position).getType().equals("birthday")){
                    CommonFunctions.addFromNotification(intent);
                }
                ctx.startActivity(intent);
                // For these three types the notification screen closes after launching, so Back
                // does not return to it.
                if(dataSetAbstract.get(position).getType().equals("delete_post") || dataSetAbstract.get(position).getType().equals("disapprove_case") || dataSetAbstract.get(position).getType().equals("reward_points")){
                    ((Activity) ctx).finish();
                }
            }
        });
    }
}
