/*
 * Mutable parameter holders for the video and audio encoders that callers fill in and hand to the
 * recorder. Every setter only assigns its field and every getter returns it, and the fields are
 * public as well, so both paths reach the same state. The recorder keeps a reference to the object
 * it is given, and nothing here validates ranges or combinations.
 */
package com.galrenex.qcarapi.recorder;

/**
 * 对外部提供的编码参数结构定义
 */
public final class QCarEncParam {
    /**
     * Describes one video stream: resolution, bitrate and its mode, key frame settings, output
     * format, and the csiphy_num and channel pair that picks the source.
     */
    public static class EncVideoParam {
        public int width;
        public int height;
        public int bitrate;
        public String mineType;
        public int keyFrameRate;
        public int keyIFrameInterval;
        public int bitrateMode;
        public int outputFormat;
        public int channel;
        public int csiphy_num;
        /**
         * Stays -1 until setKeyColorFormat is called, so a reader can tell an unset color format
         * from any value that was supplied.
         */
        public int keyColorFormat = -1;

        public void setResolution (int w, int h) {
            width = w;
            height = h;
        }

        /**
         * Sets the csiphy number and the video channel together, since the pair is what
         * getCsiphyNum and getChannel report as the stream's source.
         */
        public void   setCsiNumAndVideoChannel (int num, int videoChannel) {
                csiphy_num = num;
                channel = videoChannel;
        }
        public void setEncoderMineType(String type){
            mineType = type;
        }
        public void setKeyColorFormat(int format){
            keyColorFormat = format;
        }

        public void setKeyFrameRate(int keyFrameRate){
            this.keyFrameRate = keyFrameRate;
        }
        public void setKeyIFrameInterval(int keyIFrameInterval){
            this.keyIFrameInterval = keyIFrameInterval;
        }

        public void setBitrate(int bitrate){
            this.bitrate = bitrate;
        }
        public void setBitrateMode(int bitrateMode){
            this.bitrateMode = bitrateMode;
        }
        public void  setStreamOutputFormat(int outputFormat){
            this.outputFormat = outputFormat;
        }

        public int getStreamOutputFormat(){
            return outputFormat;
        }
        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
        public String getEncoderMineType(){
            return mineType;
        }
        public int getKeyColorFormat(){
            return keyColorFormat;
        }
        public int getKeyFrameRate(){
            return keyFrameRate;
        }
        public int getKeyIFrameInterval(){
            return keyIFrameInterval;
        }

        public int getBitrate(){
            return bitrate;
        }

        public int getBitrateMode(){
            return bitrateMode;
        }

        public int getChannel(){
            return channel;
        }

        public int getCsiphyNum() {
            return csiphy_num;
        }
    }

    /**
     * Describes the audio track: mime type, bitrate, channel count, sample rate, profile and
     * profile level.
     */
    public static class EncAudioParam {
        public String mineType;
        public int bitRate;
        /**
         * Defaults to one channel; sampleRate, bitRate and profileLevel start at zero and the
         * strings at null until they are set.
         */
        public int channels = 1;
        public int sampleRate;
        public String profile;
        public int  profileLevel;

        public void setSampleRate(int samplerate) {
            sampleRate = samplerate;
        }
        public void setMineType(String mt) {
            mineType = mt;
        }

        public int getSampleRate () {
            return sampleRate;
        }

        public String getProfile() {
            return profile;
        }

        public int getProfileLevel() {
            return profileLevel;
        }

        public void setChannels (int ch) {
            channels = ch;
        }

        public void setBitRate (int bitrate) {
            bitRate = bitrate;
        }
        public void setProfile(String profile){
            this.profile = profile;
        }
        public void setProfileLevel(int  profileLevel){
            this.profileLevel = profileLevel;
        }

        public int getBitRate () {
            return bitRate;
        }

        public int getChannels () {
            return channels;
        }
        public String getMineType() {
            return mineType;
        }
    }
}
