/*
 * Declares no members; all state and behaviour come from EntityJsonBase.
 */
package com.ralneto.db;

public class BankTable extends EntityJsonBase {
	
}
