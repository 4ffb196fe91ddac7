/*
 * Maps rows of a table named Record, whose one column, _name, is declared unique, and persists
 * them through the Model base class.
 */
package com.pelbezo.wz_client.model;

import com.tandong.sa.sql.Model;
import com.tandong.sa.sql.annotation.Column;
import com.tandong.sa.sql.annotation.Table;

@Table(name = "Record")
public class Record extends Model {
	
	@Column(name = "_name", unique = true)
	public String _name;
	public Record(){
		super();
	}
	public Record(String _name){
		this._name = _name;
	}

}
