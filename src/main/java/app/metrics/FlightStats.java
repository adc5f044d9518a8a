/*
 * Accumulates statistics over a stream of telemetry samples, fed one consecutive pair at a time
 * through update(prev, curr). Each call folds curr into running extremes for speed, engine revs
 * and both g-force axes, counts high-throttle samples, and sums positive lap-time and lap-distance
 * steps. When lap time advanced, it also files the rate of speed drop into one of four
 * brake-pressure bands. The getters read this state afterwards, and averages are computed on read
 * as band sum over band count. There is no reset, so one instance covers one run.
 */
package app.metrics;

import app.race.TelemetryPacket;

public final class FlightStats {
    
    /**
     * Peaks start at 0, so a reading of zero or below never becomes a peak.
     */
    private double peakM = 0;
    private double peakN = 0;
    private int sampleCount = 0;
    private double horizontalDist = 0.0;
    private double climbGain = 0.0;
    
    /**
     * Minimum speed starts at 500 as a high sentinel that the first lower reading replaces.
     */
    private double minM = 500;
    
    /**
     * 15000 is the sentinel that getMinN reports as 0 when no lower rev reading arrived.
     */
    private double minN = 15000;
    /**
     * Bounds start inverted (min 20, max -20) so the first qualifying g-force reading replaces
     * each one.
     */
    private double minU = 20;
    private double maxU = -20;
    private double minV = 20;
    private double maxV = -20;
    
    
    /**
     * Counts samples with throttle above 90 and tracks the speed range among them; maxMHigh stays
     * 0 if none are seen.
     */
    private int countHigh = 0;
    private double minMHigh = 500;
    private double maxMHigh = 0;
    
    /**
     * Per-band sample counts are held as doubles and divide the matching sums in the average
     * getters.
     */
    private double count1 = 0;
    private double count2 = 0;
    private double count3 = 0;
    private double count4 = 0;    
    
    /**
     * Band 1 (brake about 90 and up) keeps extremes and running sums. A band that gets no samples
     * returns these start sentinels unchanged.
     */
    private double minRatio = 1E08;
    private double maxRatio = -1E07;
    private double avgRatio;
    private double minRelRatio = 1E07;
    private double maxRelRatio = -1E06;
    private double avgRelRatio;
    
    /**
     * Bands 2 to 4 repeat the same layout for the lower brake ranges.
     */
    private double minRatio2 = 1E08;
    private double maxRatio2 = -1E07;
    private double avgRatio2;
    private double minRelRatio2 = 1E07;
    private double maxRelRatio2 = -1E06;
    private double avgRelRatio2;
    private double minRatio3 = 1E08;
    private double maxRatio3 = -1E07;
    private double avgRatio3;
    private double minRelRatio3 = 1E07;
    private double maxRelRatio3 = -1E06;
    private double avgRelRatio3;
    private double minRatio4 = 1E08;
    private double maxRatio4 = -1E07;
    private double avgRatio4;
    private double minRelRatio4 = 1E07;
    private double maxRelRatio4 = -1E06;
    private double avgRelRatio4;
    
    
    
    /**
     * Both packets must be non-null, and prev should be the sample just before curr, because every
     * delta below is curr minus prev.
     */
    public void update(TelemetryPacket prev, TelemetryPacket curr) {
        
        // Only forward steps are added, so a drop in lap time contributes nothing rather than a
        // negative amount.
        if (curr.getLapTime() > prev.getLapTime()){
            horizontalDist += (curr.getLapTime() - prev.getLapTime());
        }
        if (curr.getLapDistance() > prev.getLapDistance()){
            climbGain += (curr.getLapDistance() - prev.getLapDistance());
        }
            
        if (curr.getSpeed() > peakM) {
            peakM = curr.getSpeed();
            curr.getEngineRevs();
            curr.getThrottle();
        }
        if (curr.getSpeed() < minM){
            minM = curr.getSpeed();
            curr.getEngineRevs();
            curr.getThrottle();
        }
        if (curr.getEngineRevs()> peakN){
            peakN = curr.getEngineRevs();
            curr.getSpeed();
            curr.getThrottle();
            
        }
        if(curr.getEngineRevs()< minN){
            minN = curr.getEngineRevs();
            curr.getSpeed();
            curr.getThrottle();
        }
        
        // The 90 threshold is exclusive, so a throttle of exactly 90 is not counted.
        if(curr.getThrottle()> 90){
            countHigh++;
            if (minMHigh > curr.getSpeed()){
                minMHigh = curr.getSpeed();
            }
            if(maxMHigh < curr.getSpeed()){
                maxMHigh = curr.getSpeed();
            }
        }
        
        // The lower g-force bounds take every sample, while the upper bounds below take only
        // samples with revs above 3000 and throttle above 90.
        if (curr.getGForceLat()< minU){
            minU = curr.getGForceLat();
        }
        if (curr.getGForceLat() > maxU && curr.getEngineRevs() > 3000 && curr.getThrottle() > 90){
            
            maxU= curr.getGForceLat();
            curr.getEngineRevs();
            curr.getSpeed();
        }
        if (curr.getGForceLong() < minV){
            minV = curr.getGForceLong();
        }
        if (curr.getGForceLong() > maxV && curr.getEngineRevs() > 3000 && curr.getThrottle() > 90){
            
            maxV= curr.getGForceLong();
            curr.getEngineRevs();
            curr.getSpeed();
        }
        
        //deceleration
        if(curr.getLapTime() > prev.getLapTime()){
            // This block runs only when lap time strictly increased, so the divisor is never zero.
            // The ratio is speed drop per unit of lap time and is positive when slowing: prev 30,
            // curr 25 and a step of 0.5 give (30 - 25) / 0.5 = 10.
            double ratio= (prev.getSpeed() - curr.getSpeed()) / Math.abs(curr.getLapTime() - prev.getLapTime());   
            // The same drop relative to prev speed: (5 / 30) / 0.5 is about 0.333. Equal speeds
            // give 0; a prev speed of 0 with a different curr speed gives an infinite value.
            double relRatio = (prev.getSpeed() == curr.getSpeed()) ? 0 : ((prev.getSpeed() - curr.getSpeed()) / prev.getSpeed()) / Math.abs(curr.getLapTime() -  prev.getLapTime());
            // Bands are tested from the top down, so each sample lands in at most one. The 0.001
            // offsets make each bound effectively inclusive: brake 90 goes to band 1, 75 to band
            // 2, 50 to band 3 and 10 to band 4, and anything below about 10 is not recorded.
            if(curr.getBrake() > (90-0.001)){
                avgRatio += ratio;
                avgRelRatio += relRatio;
                if (ratio > maxRatio){
                    maxRatio = ratio;
                }
                if (ratio < minRatio){
                    minRatio = ratio;
                }
                if (relRatio > maxRelRatio){
                    maxRelRatio = relRatio;
                }
                 if (relRatio < minRelRatio){
                    minRelRatio = relRatio;
                }
                count1++;
                
            } else if(curr.getBrake() > (70-0.001)){
                avgRatio2 += ratio;
                avgRelRatio2 += relRatio;
                if (ratio > maxRatio2){
                    maxRatio2 = ratio;
                }
                if (ratio < minRatio2){
                    minRatio2 = ratio;
                }
                if (relRatio > maxRelRatio2){
                    maxRelRatio2 = relRatio;
                }
                 if (relRatio < minRelRatio2){
                    minRelRatio2 = relRatio;
                 }
                 count2++;             
                
            } else if(curr.getBrake() > (50 -0.001)){
                avgRatio3 += ratio;
                avgRelRatio3 += relRatio;
                 if (ratio > maxRatio3){
                    maxRatio3 = ratio;
                }
                 if (ratio < minRatio3){
                    minRatio3 = ratio;
                }
                if (relRatio > maxRelRatio3){
                    maxRelRatio3 = relRatio;
                }
                 if (relRatio < minRelRatio3){
                    minRelRatio3 = relRatio;
                 }
                 count3++;        
                
            } else if(curr.getBrake() > (10-0.001)){
                avgRatio4 += ratio;
                avgRelRatio4 += relRatio;
                if (ratio > maxRatio4){
                    maxRatio4 = ratio;
                }
                if (ratio < minRatio4){
                    minRatio4 = ratio;
                }
                 if (relRatio > maxRelRatio4){
                    maxRelRatio4 = relRatio;
                }
                 if (relRatio < minRelRatio4){
                    minRelRatio4 = relRatio;
                 }
                 count4++;    
                
            }
               
        }
        
        // This count is incremented on every call, whichever branches ran.
        sampleCount++;
        
    }
    
    /**
     * The factor 18/5 = 3.6 converts m/s to km/h, so 25 gives 90. The result is 0 if no
     * high-throttle sample was seen.
     */
    public double getMaxHighKmh(){
        return maxMHigh*(18f/5f);
    }
    
    public double getPeakN() {
        return peakN;
    }
    
    /**
     * Maps the untouched 15000 sentinel to 0, so callers get 0 instead of the sentinel when
     * nothing lower was recorded.
     */
    public double getMinN() {
        if (minN == 15000){
            return 0;
        }else {
            return minN;}   
    }
    
    public int getCountHigh(){
        return countHigh;
    }

    /**
     * Returns the sum of positive lap-time steps accumulated by update.
     */
    public double getHorizontalDist() {
        return horizontalDist;
    }
    
    public double getMinRatio() {
        return minRatio ;
    }
    
    public double  getMaxRatio() {
        return maxRatio ;
    }
    
    /**
     * Returns sum over count for band 1. With no band-1 samples this is 0.0 / 0.0, which yields
     * NaN.
     */
    public double getAvgRatio1() {
        return (avgRatio / count1) ;
    }
    
    public double getMinRelRatio1() {
        return minRelRatio ;
    }
    
    public double  getAvgRelRatio1() {
        return (avgRelRatio / count1) ;
    }
    
    public double getMaxRelRatio1() {
        return maxRelRatio ;
    }
    
    
    public double getMinRatio2() {
        return minRatio2 ;
    }
    
    /**
     * Band 2 averages behave like band 1's and yield NaN when count2 is 0; bands 3 and 4 behave
     * the same way.
     */
    public double  getAvgRatio2() {
        return (avgRatio2 / count2) ;
    }
    
    public double getMaxRatio2() {
        return maxRatio2 ;
    }
    
    public double getMinRelRatio2() {
        return minRelRatio2 ;
    }
    
    public double getMaxRelRatio2() {
        return maxRelRatio2 ;
    }
    
    public double getAvgRelRatio2() {
        return (avgRelRatio2 / count2);
    }
    
    
    public double getMinRatio3() {
        return minRatio3 ;
    }
    
    public double  getAvgRatio3() {
        return (avgRatio3 / count3) ;
    }
    
    public double getMaxRatio3() {
        return maxRatio3 ;
    }
    
    public double getMinRelRatio3() {
        return minRelRatio3 ;
    }
    
    public double getMaxRelRatio3() {
        return maxRelRatio3 ;
    }
    
    public double getAvgRelRatio3() {
        return (avgRelRatio3 / count3);
    }
    
    
    public double getMinRatio4() {
        return minRatio4 ;
    }
    
    public double  getAvgRatio4() {
        return (avgRatio4 / count4) ;
    }
    
    public double getMaxRatio4() {
        return maxRatio4 ;
    }
    
    public double getMinRelRatio4() {
        return minRelRatio4 ;
    }
    
    public double getMaxRelRatio4() {
        return maxRelRatio4 ;
    }
    
    public double getAvgRelRatio4() {
        return (avgRelRatio4 / count4);
    }
    
}
