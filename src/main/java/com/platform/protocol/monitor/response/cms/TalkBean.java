/*
 * A plain data holder whose only superclass is Object; it stores one url string and six int fields
 * through getters and setters that do no checks.
 */
package com.platform.protocol.monitor.response.cms;

@SuppressWarnings("unused")
public class TalkBean {
   /**
    * token and session are ints, as in PlaybackBean, and session has the same int type that
    * CUStopTalkRequest accepts.
    */
   private int token;
   private int autiotype;
   private int session;
   private String url;
   /**
    * audiobit and auSampleRate are stored as raw ints with no conversion or range check, so a 0
    * value cannot be told apart from a field that was never set.
    */
   private int audiobit;
   private int auSampleRate;
   private int streamtype;

   public TalkBean() {

   }
   public int getToken() {
      return this.token;
   }

   public void setToken(int token) {
      this.token = token;
   }

   public int getAutiotype() {
      return this.autiotype;
   }

   public void setAutiotype(int autiotype) {
      this.autiotype = autiotype;
   }

   public int getSession() {
      return this.session;
   }

   public void setSession(int session) {
      this.session = session;
   }

   public String getUrl() {
      return this.url;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   public int getAudiobit() {
      return this.audiobit;
   }

   public void setAudiobit(int audiobit) {
      this.audiobit = audiobit;
   }

   public int getAuSampleRate() {
      return this.auSampleRate;
   }

   public void setAuSampleRate(int auSampleRate) {
      this.auSampleRate = auSampleRate;
   }

   public int getStreamtype() {
      return this.streamtype;
   }

   public void setStreamtype(int streamtype) {
      this.streamtype = streamtype;
   }
}
