/*
 * Enumerates the selectable feed sources, each holding a fixed label string read through getLabel.
 */
package apps;

public enum FeedType
{
    ZERO_2017(""),
    SIMPLE(""),
    RANDOM_2017(""),
    DATA_FILE_LEGACY(""),
    DATA_FILE_NEW(""),
    /**
     * Only the DEBUG_FEED constants carry non-empty labels; every other constant is given an empty
     * string.
     */
    DEBUG_FEED_ACC("ACC"),
    DEBUG_FEED_AMS2("AMS2"),
    DEBUG_FEED_DR2("DirtRally"),
    
    DEBUG_FEED_2016("f12016"),
    DEBUG_FEED_2017("f1"),
    DEBUG_FEED_2018("F12018"),
    DEBUG_FEED_2019("F12019"),
    DEBUG_FEED_2020("F12020"),
    
    DEBUG_FEED_PC2("PC2"),
    DEBUG_FEED_SIM_HUB("Simhub"),
    
    F1_2013 (""),
    F1_2014(""), 
    F1_2015(""), 
    F1_2016(""),
    F1_2017(""), 
    F1_2018(""), 
    F1_2019(""),
    F1_2020(""),
    
    ACC (""), 
    AMS2 (""),
    DR2 (""), 
    PC2("");
    
    /**
     * Final and set once by the constructor.
     */
    private final String label;
    
    FeedType(final String label)
    {
	this.label = label;
    }

    public final String getLabel()
    {
        return label;
    }
}
