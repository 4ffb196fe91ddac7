// Stand-in for the unavailable SmartAndroid (com.tandong.sa) ORM: base class of @Table models.
package com.tandong.sa.sql;

public abstract class Model {
}
