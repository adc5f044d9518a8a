/*
 * Adds up the drop in fuel remaining and the distance covered over consecutive packet pairs that
 * both ran in one fuel-mix mode, so getDropRatio gives fuel used per unit of distance. Each
 * addSample call also rewrites the shared DriveStats.discontinuity flag.
 */
package app.metrics;

import app.race.TelemetryPacket;

public final class SegmentStats {
   private int segmentType;
   private double speedDropSum = 0.0D;
   private double deltaSum = 0.0D;

   public SegmentStats(int type) {
      super();
      this.segmentType = type;
   }

   public final void addSample(TelemetryPacket previous,  TelemetryPacket current) {
      // The flag is cleared first, so it stays true only after a call in which fuel rose.
      DriveStats.discontinuity = false;
      // fuel rose between samples: mark a discontinuity and skip
      if (previous.getFuelRemaining() < current.getFuelRemaining()) {
         DriveStats.discontinuity = true;
      } else if (current.getDistance() > DriveStats.lowGearLimit && previous.getFuelMixMode() == this.segmentType && current.getFuelMixMode() == this.segmentType
            && current.getDistance() >= previous.getDistance() && previous.getDistance() >= 0.0F) {
         DriveStats.discontinuity = false;
         // Steps of 1000 or more are skipped. For example, a move from 200 to 1500 adds nothing to
         // either sum.
         if (current.getDistance() - previous.getDistance() < 1000.0F) {
            if (previous.getFuelRemaining() > current.getFuelRemaining()) {
               this.speedDropSum += (double)(previous.getFuelRemaining() - current.getFuelRemaining());
            }

            if (current.getDistance() - previous.getDistance() > 0.0F) {
               this.deltaSum += (double)(current.getDistance() - previous.getDistance());
            } else {
               this.deltaSum += (double)(previous.getDistance() - current.getDistance());
            }
         }
      } else {
         DriveStats.discontinuity = false;
      }
   }

   /**
    * For example, a drop of 0.5 over a distance of 250 gives 0.002. The ratio is 0 when no
    * distance has been summed.
    */
   public final double getDropRatio() {
      return this.deltaSum <= 0.0D ? 0.0D : this.speedDropSum / this.deltaSum;
   }

   public final double getDeltaTotal() {
      return this.deltaSum;
   }

   public final double getDropTotal() {
      return this.speedDropSum;
   }
}
