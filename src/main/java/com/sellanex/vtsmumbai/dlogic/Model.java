package com.sellanex.vtsmumbai.dlogic;

/**
 * A row of the optional fee list. Only named as a list and adapter type so far; it has no fields yet.
 */
public class Model {
}
