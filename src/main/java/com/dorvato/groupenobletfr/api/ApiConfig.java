/*
 * Declares the app's HTTP endpoints for users, SMS codes and password resets, tags, gifts,
 * questionnaires, addresses, pictures, categories and agencies, as a Retrofit interface whose
 * implementation is generated at runtime. Each method only describes a request: it returns a Call
 * that sends nothing until executed or enqueued, and the response body is converted into the named
 * response type. Methods take no shared state, so they can be called in any order.
 */
package com.dorvato.groupenobletfr.api;

import com.dorvato.groupenobletfr.model.AdressRegisterResponse;
import com.dorvato.groupenobletfr.model.AdressResponse;
import com.dorvato.groupenobletfr.model.AgencyResponse;
import com.dorvato.groupenobletfr.model.CategorieResponse;
import com.dorvato.groupenobletfr.model.GiftResponse;
import com.dorvato.groupenobletfr.model.IdentifiantResponse;
import com.dorvato.groupenobletfr.model.PictureResponse;
import com.dorvato.groupenobletfr.model.PointsResponse;
import com.dorvato.groupenobletfr.model.QuestionnaireResponse;
import com.dorvato.groupenobletfr.model.ResetResponse;
import com.dorvato.groupenobletfr.model.TagResponse;
import com.dorvato.groupenobletfr.model.UsersResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Relative paths are resolved against the base URL the Retrofit instance was built with. Path
 * values are converted with their string form: getAgency(48.85, 2.35) becomes agence/48.85/2.35,
 * and getCode(1234, 7) becomes sms/1234/7.
 */
public interface ApiConfig {

    /**
     * The Login object is serialized into the request body by the converter registered on the
     * Retrofit instance, and the Accept header asks the server to answer in JSON.
     */
    @Headers({"Accept:application/json"})
    @POST("login")
    Call<UsersResponse> login(@Body Login login);

    /**
     * Sends email and _token as an application/x-www-form-urlencoded body. The multipart reset
     * below posts to the same path, and Java tells the two overloads apart by their parameter
     * types (String versus RequestBody).
     */
    @FormUrlEncoded
    @POST("password/reset")
    Call<UsersResponse> reset(@Field("email") String email,
                              @Field("_token") String token);

    /**
     * Each RequestBody becomes one named multipart part, so the caller chooses each part's media
     * type when building it.
     */
    @Multipart
    @POST("register")
    Call<UsersResponse> registerUser(@Part("firstname") RequestBody firstname,
                                     @Part("lastname") RequestBody lastname,
                                     @Part("email") RequestBody email,
                                     @Part("password") RequestBody password,
                                     @Part("password_confirmation") RequestBody confirmation,
                                     @Part("phone") RequestBody phone,
                                     @Part("city") RequestBody city,
                                     @Part("company") RequestBody company,
                                     @Part("role_id") RequestBody role_id,
                                     @Part("role") RequestBody role);

    /**
     * Uses the same sms/{...} template as getCodeSms, so both send only a single number in the
     * path.
     */
    @GET("sms/{id}")
    Call<UsersResponse> resendCode(@Path("id") int id);

    /**
     * The id is a boxed Integer, and Retrofit rejects a null path value when building the request
     * rather than sending a request with an empty segment.
     */
    @GET("users/{id}")
    Call<UsersResponse> getUser(@Path("id") Integer id);

    /**
     * Form-encoded call to the same path that getTokenEmail uses as a multipart request.
     */
    @FormUrlEncoded
    @POST("password/email")
    Call<UsersResponse> forgot(@Field("email") String email,
                               @Field("_token") String token);

    /**
     * Both numbers go in the path, so getCode(1234, 7) requests sms/1234/7.
     */
    @GET("sms/{code}/{user_id}")
    Call<UsersResponse> getCode(@Path("code") int code,
                                @Path("user_id") int user_id);

    @GET("sms/{code}")
    Call<UsersResponse> getCodeSms(@Path("code") int code);

    /**
     * The trailing slash is part of the relative path, so the request goes to tag/ and not tag.
     */
    @GET("tag/")
    Call<TagResponse> getTag();

    @GET("gift/")
    Call<GiftResponse> getGift();

    @GET("questionnaire/")
    Call<QuestionnaireResponse> getQuestionnaire();

    /**
     * Form fields carry the int values in their decimal string form, for example points=10.
     */
    @FormUrlEncoded
    @POST("questionnaire/")
    Call<PointsResponse> setPoints(@Field("points") int points,
                                   @Field("user_id") int user_id,
                                   @Field("questionnaire_id") int questionnaire_id);

    /**
     * Multipart with a single email part. The reply is read as a ResetResponse.
     */
    @Headers({"Accept:application/json"})
    @Multipart
    @POST("password/sms/email")
    Call<ResetResponse> getTokenEmailSms(@Part("email") RequestBody email);

    /**
     * Continues the SMS reset: the token part is sent together with the new password, its
     * confirmation and the phone.
     */
    @Headers({"Accept:application/json"})
    @Multipart
    @POST("password/sms/reset")
    Call<ResetResponse> resetSms(@Part("email") RequestBody email,
                             @Part("password") RequestBody password,
                             @Part("password_confirmation") RequestBody password_confirmation,
                             @Part("token") RequestBody token,
                                 @Part("phone") RequestBody phone);

    @Headers({"Accept:application/json"})
    @Multipart
    @POST("password/reset")
    Call<ResetResponse> reset(@Part("email") RequestBody email,
                              @Part("password") RequestBody password,
                              @Part("password_confirmation") RequestBody password_confirmation,
                              @Part("token") RequestBody token);

    /**
     * The unnamed MultipartBody.Part must carry its own name and filename in its headers. The
     * other parts are named by their annotations.
     */
    @Multipart
    @POST("register/image")
    Call<UsersResponse> uploadImage(@Part MultipartBody.Part image,
                                    @Part("file") RequestBody file,
                                    @Part("gender") RequestBody gender,
                                    @Part("firstname") RequestBody firstname,
                                    @Part("lastname") RequestBody lastname,
                                    @Part("email") RequestBody email,
                                    @Part("password") RequestBody password,
                                    @Part("phone") RequestBody phone,
                                    @Part("birthday") RequestBody birthday);


    /**
     * Form-encoded purchase request combining a text motif with the point amount, user and gift
     * ids.
     */
    @FormUrlEncoded
    @POST("gift/")
    Call<PointsResponse> buyGift(@Field("motif") String motif,
                                   @Field("points") int points,
                                   @Field("user_id") int user_id,
                                   @Field("gift_id") int gift_id);


    /**
     * Sends the token together with the platform and model strings for the given user id.
     */
    @FormUrlEncoded
    @Headers({"Accept:application/json"})
    @POST("identifiant")
    Call<IdentifiantResponse> registerToken(@Field("token") String token,
                                            @Field("plateforme") String plateforme,
                                            @Field("user_id") int user_id,
                                            @Field("model") String model);


    @Headers({"Accept:application/json"})
    @Multipart
    @POST("password/email")
    Call<ResetResponse> getTokenEmail(@Part("email") RequestBody email);

    /**
     * Like uploadImage, the first part supplies its own part name, while picture and the remaining
     * fields are named text parts. The numeric fields lat, lng and user_id travel as RequestBody
     * text, so the caller converts them to strings first.
     */
    @Headers({"Accept:application/json"})
    @Multipart
    @POST("location/register")
    Call<AdressRegisterResponse> registerAdress(@Part MultipartBody.Part picturePath,
                                                @Part("picture") RequestBody picture,
                                                @Part("lat") RequestBody lat,
                                                @Part("lng") RequestBody lng,
                                                @Part("name") RequestBody name,
                                                @Part("address") RequestBody address,
                                                @Part("city") RequestBody city,
                                                @Part("phone") RequestBody phone,
                                                @Part("informations") RequestBody informations,
                                                @Part("user_id") RequestBody user_id,
                                                @Part("categorie") RequestBody categorie,
                                                @Part("opening") RequestBody opening);

    /**
     * Retrofit drops a query parameter whose value is null, so a null lat or lng is simply left
     * out of the URL. The JSON array reply is converted into a list.
     */
    @GET("location/search/")
    Call<List<AdressResponse>> getAdress(@Query("lat") Double lat,
                                         @Query("lng") Double lng);

    @GET("picture/{id}")
    Call<PictureResponse> getPhotos(@Path("id") int id);

    @GET("category/")
    Call<CategorieResponse> getCategorie();

    /**
     * Unlike getAdress, the coordinates go in the path and are primitives, so both must always be
     * supplied.
     */
    @GET("agence/{lat}/{lng}")
    Call<List<AgencyResponse>> getAgency(@Path("lat") double lat,
                                         @Path("lng") double lng);

    /**
     * Annotation-driven mapping means parameter order does not matter: the id is last here but
     * still fills users/{id}, and every other argument is a multipart part.
     */
    @Multipart
    @POST("users/{id}")
    Call<UsersResponse> editUser(@Part MultipartBody.Part image,
                                 @Part("avatar") RequestBody avatar,
                                 @Part("firstname") RequestBody firstname,
                                 @Part("lastname") RequestBody lastname,
                                 @Part("email") RequestBody email,
                                 @Part("phone") RequestBody phone,
                                 @Part("city") RequestBody city,
                                 @Part("company") RequestBody company,
                                 @Part("role") RequestBody role,
                                 @Path("id") int id);



    /**
     * The Integer id fills the path, while location_id is also sent as a separate text part.
     */
    @Headers({"Accept:application/json"})
    @Multipart
    @POST("location/update/{id}")
    Call<AdressRegisterResponse> editAdress(@Part MultipartBody.Part picturePath,
                                                @Part("picture") RequestBody picture,
                                                @Path("id") Integer id,
                                                @Part("lat") RequestBody lat,
                                                @Part("lng") RequestBody lng,
                                                @Part("name") RequestBody name,
                                                @Part("address") RequestBody address,
                                                @Part("city") RequestBody city,
                                                @Part("phone") RequestBody phone,
                                                @Part("informations") RequestBody informations,
                                                @Part("user_id") RequestBody user_id,
                                                @Part("categorie") RequestBody categorie,
                                                @Part("opening") RequestBody opening,
                                            @Part("location_id") RequestBody location_id);

    /**
     * Takes no body parameter, so only the id in the path identifies which user the POST targets.
     */
    @POST("users/delete/{id}")
    Call<UsersResponse> deleteUser(@Path("id") int id);

}
