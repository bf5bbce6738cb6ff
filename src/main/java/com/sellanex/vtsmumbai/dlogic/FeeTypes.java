package com.sellanex.vtsmumbai.dlogic;

/**
 * A fee type of a fee structure. FeeData keeps a list of these; no field is read or written yet.
 */
public class FeeTypes {
}
