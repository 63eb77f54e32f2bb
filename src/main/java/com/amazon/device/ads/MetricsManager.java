package com.amazon.device.ads;

/**
 * MetricsManager is a helper that encapsulates the metric collection and submission
 * mechanism. A single static instance is maintained.
 *
 */
class MetricsManager {

   /*
    * Variables
    */

    /**
     * This class's LOG TAG
     */
    static final String logTag = MetricsManager.class.getSimpleName();

    /**
     * The singleton instance of MetricsManager.
     */
    private static MetricsManager instance = new MetricsManager();

    /**
     * The current set of metrics that have been recorded.
     */
    private Metric metrics;

    /*
     * Constructors
     */

    /**
     * Construct a new MetricsManager.
     */
    MetricsManager() {
        metrics = new Metric();
    }

    /*
     * Static Methods
     */

    /**
     * Get the singleton instance of the MetricsManager.
     *
     * @return The singleton instance of MetricsManager.
     */
    public static MetricsManager getInstance() {
        return instance;
    }

    /*
     * Public Methods
     */

    /**
     * Hand the current metrics to a payload builder, reset them and submit the payload. If the
     * builder cannot build a payload for the request, the request is notified instead.
     *
     * @param metricsRequest The request the metrics payload is built for.
     */
    public final void submitAndReset(MetricsRequest metricsRequest) {
        AdLog.debug(logTag, "METRIC Submit and Reset");
        MetricsPayloadBuilder metricsPayloadBuilder = new MetricsPayloadBuilder(metricsRequest);
        if (metricsPayloadBuilder.canBuild()) {
            // The live Metric is swapped out before the payload is built, so anything recorded
            // from here on goes into the fresh one and not into the payload. When the builder
            // cannot build, nothing is swapped and the metrics carry over to the next submit.
            Metric oldMetric = metrics;
            metrics = new Metric();
            metricsPayloadBuilder.setMetrics(oldMetric);
            MetricsPayload metricsPayload = metricsPayloadBuilder.build();
            // Submission runs through ThreadUtils, so this method does not wait for it.
            ThreadUtils.execute(new MetricsSubmitTask(metricsPayload));
        } else {
            metricsRequest.onNotSubmitted();
        }
    }

    /**
     * Get the singleton Metrics collection for tracking measured metrics.
     *
     * @return The singleton metrics collection.
     */
    public final Metric getMetrics() {
        // A reference held across submitAndReset still points at the old Metric, which has already
        // been handed off.
        return metrics;
    }
}
