package app.catalog;

import java.util.Objects;

/**
 * Lookup key of CarCatalog: a car is found by its (wheelRadius, rows, mass) triple. The fields
 * are mutable so that findCarId can refill one key object for every lookup.
 */
final class CarKey {
  int wheelRadius;
  int rows;
  int mass;

  CarKey(int wheelRadius, int rows, int mass) {
    this.wheelRadius = wheelRadius;
    this.rows = rows;
    this.mass = mass;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof CarKey)) {
      return false;
    }
    CarKey other = (CarKey) o;
    return wheelRadius == other.wheelRadius && rows == other.rows && mass == other.mass;
  }

  @Override
  public int hashCode() {
    return Objects.hash(wheelRadius, rows, mass);
  }
}
