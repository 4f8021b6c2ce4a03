/*
 * Declares the backend's HTTP endpoints for Retrofit, which implements each abstract method as a
 * Call that POSTs to the annotated path, resolved against the base URL. Every method except
 * loginDoctor, register and forgotPassword sends the session token in a header named Token.
 * Request data goes either as a serialized @Body object or, for uploads, as multipart parts. A
 * Call does nothing until the caller runs execute() or enqueue(), and each Call instance runs only
 * once, so a retry needs clone().
 */
package com.garmerel.glenmark.dermakonnect.remote;

import com.google.gson.JsonObject;
import com.garmerel.glenmark.dermakonnect.Model.AbstractArticleFullText;
import com.garmerel.glenmark.dermakonnect.Model.AbstractModel;
import com.garmerel.glenmark.dermakonnect.Model.CaseCreateDeleteDataModel;
import com.garmerel.glenmark.dermakonnect.Model.CaseListDataModel;
import com.garmerel.glenmark.dermakonnect.Model.CaseStudyLikeDataModel;
import com.garmerel.glenmark.dermakonnect.Model.ConferenceModel;
import com.garmerel.glenmark.dermakonnect.Model.CountryModel;
import com.garmerel.glenmark.dermakonnect.Model.CreatePostModel;
import com.garmerel.glenmark.dermakonnect.Model.DashboardContentDataModel;
import com.garmerel.glenmark.dermakonnect.Model.DermaAtlasModel;
import com.garmerel.glenmark.dermakonnect.Model.DermaListModel;
import com.garmerel.glenmark.dermakonnect.Model.DocProfileModel;
import com.garmerel.glenmark.dermakonnect.Model.EditPostModel;
import com.garmerel.glenmark.dermakonnect.Model.FeedbackModel;
import com.garmerel.glenmark.dermakonnect.Model.HeaderModel;
import com.garmerel.glenmark.dermakonnect.Model.JournalAbstractModel;
import com.garmerel.glenmark.dermakonnect.Model.LoginModel;
import com.garmerel.glenmark.dermakonnect.Model.LogoutModel;
import com.garmerel.glenmark.dermakonnect.Model.ModelRedeemRequest;
import com.garmerel.glenmark.dermakonnect.Model.ModelReqPoints;
import com.garmerel.glenmark.dermakonnect.Model.ModelView;
import com.garmerel.glenmark.dermakonnect.Model.NotificationModel;
import com.garmerel.glenmark.dermakonnect.Model.PatientArticleDetailsModel;
import com.garmerel.glenmark.dermakonnect.Model.PatientArticlesModel;
import com.garmerel.glenmark.dermakonnect.Model.PatientEducationCategoryModel;
import com.garmerel.glenmark.dermakonnect.Model.PeerCaseCommentModel;
import com.garmerel.glenmark.dermakonnect.Model.PeerCaseModel;
import com.garmerel.glenmark.dermakonnect.Model.PeerDeleteModel;
import com.garmerel.glenmark.dermakonnect.Model.PeerLikeModel;
import com.garmerel.glenmark.dermakonnect.Model.PreferenceModel;
import com.garmerel.glenmark.dermakonnect.Model.ProductIndexModel;
import com.garmerel.glenmark.dermakonnect.Model.RegisterModel;
import com.garmerel.glenmark.dermakonnect.Model.RequestCountModel;
import com.garmerel.glenmark.dermakonnect.Model.RequestFullDataModel;
import com.garmerel.glenmark.dermakonnect.Model.SetCountryModel;
import com.garmerel.glenmark.dermakonnect.Model.SlideLibraryModel;
import com.garmerel.glenmark.dermakonnect.Model.SlideListModel;
import com.garmerel.glenmark.dermakonnect.Model.TherapyCategoryModel;
import com.garmerel.glenmark.dermakonnect.Model.TherapyDetailModel;
import com.garmerel.glenmark.dermakonnect.Model.TherapySpecificCategoryModel;
import com.garmerel.glenmark.dermakonnect.Model.TnCModel;
import com.garmerel.glenmark.dermakonnect.Model.UpdateDocProfile;
import com.garmerel.glenmark.dermakonnect.Model.UploadDocModel;
import com.garmerel.glenmark.dermakonnect.Model.VerifyPassword;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiInterface {

    @POST("doctor/login")
    Call<LoginModel> loginDoctor(@Body LoginModel loginModel);

    @POST("doctor/logout")
    Call<LogoutModel> logoutData(@Header("Token") String token);

    /**
     * Like loginDoctor and forgotPassword, this sends no Token header, and it uses RegisterModel
     * both as the request body and as the parsed reply.
     */
    @POST("doctor/register")
    Call<RegisterModel> register(@Body RegisterModel registerModel);

    @POST("doctor/acceptTermsConditions")
    Call<TnCModel> TandCData(@Header("Token") String token, @Body TnCModel tnCModel);

    @POST("doctor/verifyPassword")
    Call<VerifyPassword> getverifiedPassword(@Header("Token") String token, @Body VerifyPassword verifyPassword);

    @POST("doctor/forgot_password")
    Call<LoginModel> forgotPassword(@Body LoginModel loginModel);

    /**
     * Takes a raw Gson JsonObject instead of a model class, so the caller assembles the request
     * fields by hand; the reply is still parsed into DashboardContentDataModel.
     */
    @POST("module/dashboard")
    Call<DashboardContentDataModel> getContentData(@Header("Token") String token,@Body JsonObject jsonObject);

    @POST("module/pref")
    Call<PreferenceModel> setPrefData(@Header("Token") String token,@Body PreferenceModel preferenceModel);

    /**
     * One of six calls here with no body, along with logoutData, getNotificationData,
     * getDocProfileData, getProductIndex and getPointsData. Each is a POST with an empty body
     * whose only input is the token.
     */
    @POST("module/lists")
    Call<HeaderModel> getHeader(@Header("Token") String token);

    @POST("module/getCountry")
    Call<CountryModel> getCountryData(@Header("Token") String token,@Body CountryModel countryModel);

    @POST("doctor/updateCountry")
    Call<SetCountryModel> setCountryData(@Header("Token") String token,@Body SetCountryModel setCountryModel);

    @POST("module/requestCount")
    Call<RequestCountModel> setCountAPI(@Header("Token") String token, @Body RequestCountModel requestCountModel);

    @POST("module/notifyLog")
    Call<NotificationModel> getNotificationData(@Header("Token") String token);

    @POST("doctor/doctorDetails")
    Call<DocProfileModel> getDocProfileData(@Header("Token") String token);

    @POST("doctor/updateProfile")
    Call<UpdateDocProfile> updateDocProfileAPI(@Header("Token") String token,@Body UpdateDocProfile updateDocProfile);

    @POST("doctor/feedback")
    Call<FeedbackModel> sendFeedbackData(@Header("Token") String token,@Body FeedbackModel feedbackModel);

    @POST("patient_education/category")
    Call<PatientEducationCategoryModel> getPatientEducationCategoryData(@Header("Token") String token, @Body PatientEducationCategoryModel patientEducationCategoryModel);

    @POST("patient_education/articles")
    Call<PatientArticlesModel> getAllPatientArticleData(@Header("Token") String token, @Body PatientArticlesModel patientArticlesModel);

    @POST("patient_education/article_details")
    Call<PatientArticleDetailsModel> getPatientArticleDetails(@Header("Token") String token, @Body PatientArticleDetailsModel patientArticleDetailsModel);

    @POST("journal_abstract/journals")
    Call<JournalAbstractModel> getAllJournalData(@Header("Token") String token, @Body JournalAbstractModel journalAbstractModel);

    @POST("journal_abstract/abstracts")
    Call<AbstractModel> getAllAbstractData(@Header("Token") String token, @Body AbstractModel abstractModel);

    @POST("journal_abstract/abstract_details")
    Call<AbstractArticleFullText> getAbstractArticleDetails(@Header("Token") String token, @Body AbstractArticleFullText abstractArticleFullText);

    /**
     * Shares RequestFullDataModel with getReqFullArticleData; only the path differs,
     * request_abstract here and therapy_update/request_article there.
     */
    @POST("journal_abstract/request_abstract")
    Call<RequestFullDataModel> getReqFullData(@Header("Token") String token, @Body RequestFullDataModel requestFullDataModel);

    @POST("therapy_update/therapys")
    Call<TherapyCategoryModel> getTherapyCategoryData(@Header("Token") String token, @Body TherapyCategoryModel therapyCategoryModel);

    @POST("therapy_update/articles")
    Call<TherapySpecificCategoryModel> getAllArticleData(@Header("Token") String token, @Body TherapySpecificCategoryModel therapySpecificCategoryModel);

    @POST("therapy_update/article_details")
    Call<TherapyDetailModel> getArticleDetails(@Header("Token") String token, @Body TherapyDetailModel therapyDetailModel);

    @POST("therapy_update/request_article")
    Call<RequestFullDataModel> getReqFullArticleData(@Header("Token") String token, @Body RequestFullDataModel requestFullDataModel);

    @POST("derma_atlas/derma_list")
    Call<DermaAtlasModel> getAllDermaData(@Header("Token") String token, @Body DermaAtlasModel dermaAtlasModel);

    @POST("derma_atlas/derma_article")
    Call<DermaListModel> getAllDermaArticleData(@Header("Token") String token, @Body DermaListModel dermaListModel);

    @POST("product_index/lists")
    Call<ProductIndexModel> getProductIndex(@Header("Token") String token);

    @POST("conference/lists")
    Call<ConferenceModel> getConference(@Header("Token") String token, @Body ConferenceModel conferenceModel);

    @POST("slide_library/library")
    Call<SlideLibraryModel> getAllLiberaryData(@Header("Token") String token, @Body SlideLibraryModel slideLibraryModel);


    @POST("slide_library/slides")
    Call<SlideListModel> getAllSlideArticleData(@Header("Token") String token, @Body SlideListModel slideListModel);

    /**
     * getAllCaseData, getAllDocCaseData and getCaseDetailData all send and receive
     * CaseListDataModel, so a change to that class affects three endpoints at once; only the path
     * tells them apart.
     */
    @POST("case_study/listCases")
    Call<CaseListDataModel> getAllCaseData(@Header("Token") String token, @Body CaseListDataModel caseListDataModel);

    @POST("case_study/drCaseList")
    Call<CaseListDataModel> getAllDocCaseData(@Header("Token") String token, @Body CaseListDataModel caseListDataModel);

    /**
     * PeerCaseModel is likewise shared by listPosts, drPostList and postDetails, for both the
     * request and the reply.
     */
    @POST("peer_konnect/listPosts")
    Call<PeerCaseModel> getAllPeerData(@Header("Token") String token, @Body PeerCaseModel peerCaseModel);

    @POST("peer_konnect/drPostList")
    Call<PeerCaseModel> getAllDocPeerData(@Header("Token") String token, @Body PeerCaseModel peerCaseModel);

    @Multipart
    @POST("case_study/createCase")
    Call<CaseCreateDeleteDataModel> createCaseStudyData(@Header("Token") String token, @Part MultipartBody.Part[] files, @Part("case_title") RequestBody caseTitle);


    /**
     * Title-only overload. A null caseTitle is skipped like any null part, which leaves zero
     * parts, and OkHttp's MultipartBody.Builder then throws IllegalStateException because a
     * multipart body needs at least one part.
     */
    @Multipart
    @POST("case_study/createCase")
    Call<CaseCreateDeleteDataModel> createCaseStudyData(@Header("Token") String token, @Part("case_title") RequestBody caseTitle);

    /**
     * Uploads one file. The form field name the server sees comes from the MultipartBody.Part the
     * caller built, not from this declaration.
     */
    @Multipart
    @POST("case_study/summary")
    Call<UploadDocModel> uploadCaseDocData(@Header("Token") String token, @Part MultipartBody.Part file);

    @POST("peer_konnect/postDetails")
    Call<PeerCaseModel> getPeerDetailData(@Header("Token") String token, @Body PeerCaseModel peerCaseModel);

    @POST("case_study/caseDetails")
    Call<CaseListDataModel> getCaseDetailData(@Header("Token") String token, @Body CaseListDataModel caseListDataModel);

    @POST("case_study/viewCaseList")
    Call<ModelView> getViewCountData(@Header("Token") String token, @Body ModelView modelView);

    @POST("peer_konnect/commentPost")
    Call<PeerCaseCommentModel> setPeerCommentPostData(@Header("Token") String token, @Body PeerCaseCommentModel peerCaseCommentModel);

    @POST("peer_konnect/likePost")
    Call<PeerLikeModel> setPeerLikePostData(@Header("Token") String token, @Body PeerLikeModel peerLikeModel);

    @POST("case_study/likeCase")
    Call<CaseStudyLikeDataModel> setCaseLikePostData(@Header("Token") String token, @Body CaseStudyLikeDataModel caseStudyLikeDataModel);

    @POST("case_study/notifyRedeemRequest")
    Call<ModelRedeemRequest> sendRedeemReqData(@Header("Token") String token, @Body ModelRedeemRequest modelRedeemRequest);

    @POST("case_study/getRewardPoints")
    Call<ModelReqPoints> getPointsData(@Header("Token") String token);

    @POST("peer_konnect/deletePost")
    Call<PeerDeleteModel> setDeletePeerPostData(@Header("Token") String token, @Body PeerDeleteModel peerDeleteModel);


    /**
     * Follows the same pattern as createCaseStudyData: an attachment overload and a title-only
     * overload both post to peer_konnect/createPost, with the title sent as a part named
     * post_title.
     */
    @Multipart
    @POST("peer_konnect/createPost")
    Call<CreatePostModel> createPostData(@Header("Token") String token, @Part MultipartBody.Part[] files, @Part("post_title") RequestBody title);

    @Multipart
    @POST("peer_konnect/createPost")
    Call<CreatePostModel> createPostData(@Header("Token") String token, @Part("post_title") RequestBody title);

    @Multipart
    @POST("peer_konnect/updatePost")
    Call<EditPostModel> editPostData(@Header("Token") String token, @Part MultipartBody.Part[] file, @Part("post_id") RequestBody postId, @Part("post_title") RequestBody postTitle, @Part("delete_media") RequestBody deleteMedia);

    /**
     * Sends the same three text parts without media. Any null RequestBody is skipped, so the
     * server receives that field missing rather than empty. If all three are null, no parts remain
     * and the build fails, as it does for the title-only createCase.
     */
    @Multipart
    @POST("peer_konnect/updatePost")
    Call<EditPostModel> editPostData(@Header("Token") String token, @Part("post_id") RequestBody postId, @Part("post_title") RequestBody postTitle, @Part("delete_media")RequestBody deleteMedia);

}
