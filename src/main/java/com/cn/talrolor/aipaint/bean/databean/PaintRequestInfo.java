/*
 * Describes one image generation request: prompt and negative prompt, size, steps, CFG scale,
 * seed, sampler, lora, refiner, high-resolution options and a nested model checkpoint override.
 * Instances are made through Builder, whose build call passes it to the private constructor to
 * copy its fields. Setters can still change most fields afterwards. OverrideSettings follows the
 * same builder pattern and wraps the checkpoint name.
 */
package com.cn.talrolor.aipaint.bean.databean;

public class PaintRequestInfo {
    /**
     * batch_size, height and width are held as strings, while steps and cfg_scale are ints.
     */
    private String batch_size;
    private int cfg_scale;
    private String height;
    private String lora;
    private String negative_prompt;
    private OverrideSettings override_settings;
    private String prompt;
    private String refiner_checkpoint;
    private String sampler_index;
    private int steps;
    private String width;
    /**
     * The constructor replaces this -1 with the builder's seed, which is 0 unless seed() was
     * called.
     */
    private long seed = -1;
    private boolean translated, enable_hr = false;
    /**
     * The constructor does not copy these two, and they have no getter or setter, so every
     * instance keeps these values.
     */
    private String hr_scale = "2";
    private String hr_upscaler = "R-ESRGAN 4x+ Anime6B";

    /**
     * Fields never set on the builder arrive as null, 0 or false. The exception is sampler_index,
     * which defaults to "Euler" in the builder.
     */
    private PaintRequestInfo(Builder builder) {
        cfg_scale = builder.cfg_scale;
        height = builder.height;
        negative_prompt = builder.negative_prompt;
        // The reference is copied, so requests built from one builder share the same
        // OverrideSettings object.
        override_settings = builder.override_settings;
        prompt = builder.prompt;
        refiner_checkpoint = builder.refiner_checkpoint;
        steps = builder.steps;
        width = builder.width;
        batch_size = builder.batch_size;
        seed = builder.seed;
        lora = builder.lora;
        translated = builder.translated;
        sampler_index = builder.sampler_index;
        enable_hr = builder.enable_hr;
    }

    public String getBatch_size() {
        return batch_size;
    }

    public int getCfg_scale() {
        return cfg_scale;
    }

    public String getHeight() {
        return height;
    }

    public String getLora() {
        return lora;
    }

    public String getNegative_prompt() {
        return negative_prompt;
    }

    public OverrideSettings getOverride_settings() {
        return override_settings;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getRefiner_checkpoint() {
        return refiner_checkpoint;
    }

    /**
     * getSampler and setSampler read and write the sampler_index field.
     */
    public String getSampler() {
        return sampler_index;
    }

    public long getSeed() {
        return seed;
    }

    public int getSteps() {
        return steps;
    }

    public String getWidth() {
        return width;
    }

    public boolean isEnable_hr() {
        return enable_hr;
    }

    public boolean isTranslated() {
        return translated;
    }

    public void setBatch_size(String batchSize) {
        batch_size = batchSize;
    }

    public void setCfg_scale(int cfgScale) {
        cfg_scale = cfgScale;
    }

    public void setEnable_hr(boolean enableHr) {
        enable_hr = enableHr;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setLora(String lora) {
        this.lora = lora;
    }

    public void setNegative_prompt(String negativePrompt) {
        negative_prompt = negativePrompt;
    }

    public void setOverride_settings(OverrideSettings overrideSettings) {
        override_settings = overrideSettings;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setRefiner_checkpoint(String refinerCheckpoint) {
        refiner_checkpoint = refinerCheckpoint;
    }

    public void setSampler(String sampler) {
        sampler_index = sampler;
    }

    public void setSeed(long seed) {
        this.seed = seed;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setTranslated(boolean translated) {
        this.translated = translated;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * Each setter stores its value and returns this, so calls can be chained before build. build
     * can be called more than once, and each call makes a new request from the builder's current
     * values.
     */
    public static final class Builder {
        private String batch_size;
        private int cfg_scale;
        private String height;
        private String lora;
        private String negative_prompt;
        private OverrideSettings override_settings;
        private String prompt;
        private String refiner_checkpoint;
        /**
         * Used unless sampler_index() is called, including with null.
         */
        private String sampler_index = "Euler";
        private int steps;
        private String width;
        private long seed;
        private boolean translated, enable_hr = false;

        public PaintRequestInfo build() {
            return new PaintRequestInfo(this);
        }

        public Builder batch_size(String batchSize) {
            batch_size = batchSize;
            return this;
        }

        public Builder cfg_scale(int cfgScale) {
            cfg_scale = cfgScale;
            return this;
        }

        public Builder height(String height) {
            this.height = height;
            return this;
        }

        public Builder lora(String lora) {
            this.lora = lora;
            return this;
        }

        public Builder negative_prompt(String negativePrompt) {
            negative_prompt = negativePrompt;
            return this;
        }

        public Builder override_settings(OverrideSettings overrideSettings) {
            override_settings = overrideSettings;
            return this;
        }

        public Builder prompt(String prompt) {
            this.prompt = prompt;
            return this;
        }

        public Builder refiner_checkpoint(String refinerCheckpoint) {
            refiner_checkpoint = refinerCheckpoint;
            return this;
        }

        public Builder sampler_index(String samplerName) {
            sampler_index = samplerName;
            return this;
        }

        public Builder seed(long seed) {
            this.seed = seed;
            return this;
        }

        public Builder steps(int steps) {
            this.steps = steps;
            return this;
        }

        public Builder translated(boolean translated) {
            this.translated = translated;
            return this;
        }

        public Builder width(String width) {
            this.width = width;
            return this;
        }

        public Builder enable_hr(boolean enableHr) {
            enable_hr = enableHr;
            return this;
        }
    }

    /**
     * Holds the model checkpoint name. The constructor is private, so instances come only from its
     * Builder.
     */
    public static class OverrideSettings {
        private String sd_model_checkpoint;

        private OverrideSettings(Builder builder) {
            setSd_model_checkpoint(builder.sd_model_checkpoint);
        }

        public String getSd_model_checkpoint() {
            return sd_model_checkpoint;
        }

        public void setSd_model_checkpoint(String sd_model_checkpoint) {
            this.sd_model_checkpoint = sd_model_checkpoint;
        }

        public static final class Builder {
            private String sd_model_checkpoint;

            public OverrideSettings build() {
                return new OverrideSettings(this);
            }

            public Builder sd_model_checkpoint(String modelCheckpoint) {
                sd_model_checkpoint = modelCheckpoint;
                return this;
            }

            /**
             * Static entry point for this builder. The outer Builder has none and is made with
             * new.
             */
            public static Builder builder() {
                return new Builder();
            }
        }
    }
}
