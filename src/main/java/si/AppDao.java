/*
 * Keeps the app's local SQLite data: the signed-in client, saved places and routes, payment and
 * service types, parameters, cancel reasons, trusted contacts, zone and plaza polygons and dynamic
 * form fields. Each method builds SQL text and hands it to the DatabaseHelper base through query,
 * exists, executeSql and executeBatch. Reads pass an anonymous RowCallback that turns cursor
 * columns into beans, either collected in a local list or stored with setResult and then read back
 * with getResult, so that shared result slot is state all single-value lookups pass through. The
 * favorite methods share one table, TRLugarFavoritoRuta, where the ruta, favorito and reciente
 * flags, tipofavorito and the sign of idLugarFavorito decide which list a row lands in, and the
 * save paths rewrite those flags on the caller's bean before a duplicate check reads them. Most
 * writers catch exceptions, log them and return false or an empty list instead of rethrowing.
 */
package si;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import app.config.RemoteConfig;
import app.config.StringUtils;
import api.ApiUrls;
import res.StringIds;
import qi.XmlIds;
import app.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanCamposXMLCombo;
import pe.com.renlerel.bean.BeanCamposXMLComboItems;
import pe.com.renlerel.bean.BeanCamposXMLFiltroCombo;
import pe.com.renlerel.bean.BeanCamposXMLFiltroComboItems;
import pe.com.renlerel.bean.BeanCamposXMLTexto;
import pe.com.renlerel.bean.BeanCentroCosto;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanLugarFavorito;
import pe.com.renlerel.bean.BeanMaestro;
import pe.com.renlerel.bean.BeanMotivoCancelacion;
import pe.com.renlerel.bean.BeanPagoPredeterminado;
import pe.com.renlerel.bean.BeanParametro;
import pe.com.renlerel.bean.BeanTipoPago;
import pe.com.renlerel.bean.Plazas.BeanHorarioParadero;
import pe.com.renlerel.bean.Plazas.BeanParadero;
import pe.com.renlerel.bean.Plazas.BeanPlazaPunto;
import pe.com.renlerel.bean.Plazas.BeanPlazas;
import pe.com.renlerel.bean.contacto.BeanContacto;
import pe.com.renlerel.bean.price.BeanClienteEncargo;
import pe.com.renlerel.bean.zona.BeanZona;
import pe.com.renlerel.bean.zona.BeanZonaPunto;

/**
 * Every statement runs through the helpers inherited from DatabaseHelper; the class keeps no
 * connection of its own, only the Context that the RemoteConfig switches and the resource lookup
 * read.
 */
public class AppDao extends DatabaseHelper {

    /**
     * Lets a caller receive an exception that the method would otherwise only log; grabarCliente,
     * dropAndCreateTablaCliente and executeSqlBatch call it only when the argument is not null,
     * and each still returns normally afterwards.
     */
    public interface ErrorCallback {
        void onError(Exception exception);
    }

    /**
     * Schema that dropAndCreateTablaCliente uses to rebuild TRCliente before grabarCliente
     * inserts. idCliente, idEmpresa, nombreCompleto and tipoCliente are NOT NULL, so an insert
     * where sqlText turns a null name or client type into NULL is rejected by SQLite. The INSERT
     * in grabarCliente, the SELECT in getCliente and the UPDATE in actualizarCliente name these
     * columns directly and must stay in step with this list.
     */
    String createTableSql = "CREATE TABLE TRCliente ( " +
            "activo  integer, " +
            "celular  varchar(200), " +
            "codCentroCosto  varchar(200), " +
            "codigoActivacion  varchar(200), " +
            "codigoIMEI  varchar(200), " +
            "dni  varchar(200), " +
            "dtfechaNacimiento  varchar(200), " +
            "email  varchar(200), " +
            "flagRealizandoPago  integer, " +
            "idCliente  integer not null, " +
            "idEmpresa  integer not null, " +
            "materno  varchar(200), " +
            "nombreCompleto  varchar(200) not null, " +
            "nomEmpresa  varchar(200), " +
            "paterno  varchar(200), " +
            "pinSeguridad  varchar(200), " +
            "rol  integer, " +
            "saldoActual  double, " +
            "saldoInicial  double, " +
            "saldoPrepago  double, " +
            "tipoCliente  varchar(200) not null, " +
            "userTokenId  varchar(200), " +
            "idCentroCosto  integer, " +
            "direccion  varchar(200), " +
            "direccionLatitud  double, " +
            "direccionLongitud  double, " +
            "descCentroCosto  varchar(200), " +
            "nombres  varchar(200), " +
            "idAprobador integer, " +
            "aprobador varchar(200), " +
            "area varchar(200), " +
            "idSupervisor integer, " +
            "supervisor varchar(200), " +
            "isTarifaDolares integer, " +
            "isTerminosAceptado integer, " +
            "flagHorarioEspecial Integer, " +
            "isLogout integer)";

    /**
     * Read for the RemoteConfig switches, the cost-centre row cap and the favorites XML resource;
     * the favorite-list readers call getContext() instead.
     */
    private Context context;

    /**
     * The database file name comes from a string resource and the schema version from
     * ApiUrls.dbVersion; both reach the DatabaseHelper constructor before the context is stored.
     */
    public AppDao(Context context) {
        super(context, context.getString(StringIds.dbName), ApiUrls.dbVersion);
        this.context = context;
    }

    /**
     * Turns any value into a SQL literal: null becomes the bare keyword NULL, anything else is
     * converted with String.valueOf and wrapped in single quotes by DatabaseUtils.sqlEscapeString,
     * which doubles inner quotes. For example it's becomes 'it''s', and the integer 42 becomes the
     * text literal '42', which is stored as a number only if the column's affinity converts it.
     */
    private static String sqlText(Object value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Builds a favorite list from TRLugarFavoritoRuta. With favorito false one query runs,
     * matching favorito=0 and the given ruta and reciente flags, newest _id first. With favorito
     * true three queries append to the same list in turn, so the result holds typed favorites
     * sorted by tipofavorito, then untyped ones oldest first, then negative-id rows newest first.
     * The three callbacks map the same 15 columns and must follow the select order.
     */
    @Deprecated
    private ArrayList<BeanFavorito> listarFavoritos(boolean favorito, boolean ruta,
                                                                   boolean reciente) {
        Log.d(getClass().getSimpleName(), "fnAllLugaresFavoritosPunto");

        StringBuilder queryBuilder     = new StringBuilder();
        StringBuilder queryBuilderRuta = new StringBuilder();
        StringBuilder queryBuilderFav  = new StringBuilder();

        // This column order fixes the indexes read in onRow: 0 is idLugarFavorito, 10 to 12 are
        // the three flags and 14 is nombreFavorito.
        queryBuilder.append(" Select idLugarFavorito, idCliente, nombreOrigen, descripcionOrigen, latitudOrigen, longitudOrigen, nombreDestino, descripcionDestino, latitudDestino, longitudDestino ");
        queryBuilder.append(", ruta, favorito, reciente,tipofavorito,nombreFavorito");
        queryBuilder.append(" from TRLugarFavoritoRuta");
        queryBuilder.append(" where favorito=");

        // Every flag is compared for equality, so a row appears only when all three of its stored
        // flags equal the requested ones.
        if (favorito){
            queryBuilder.append(1);
            queryBuilder.append(" and ruta = ");
            queryBuilder.append(ruta?1:0);
            queryBuilder.append(" and reciente = ");
            queryBuilder.append(reciente?1:0);
            // The first block keeps non-negative ids with a positive tipofavorito; the other two
            // blocks take non-negative ids with tipofavorito 0 and negative ids of any type.
            queryBuilder.append(" and idLugarFavorito >= 0");
            queryBuilder.append(" and tipofavorito > 0");
            queryBuilder.append(" order by tipofavorito");

            queryBuilderRuta.append(" Select idLugarFavorito, idCliente, nombreOrigen, descripcionOrigen, latitudOrigen, longitudOrigen, nombreDestino, descripcionDestino, latitudDestino, longitudDestino ");
            queryBuilderRuta.append(", ruta, favorito, reciente,tipofavorito,nombreFavorito");
            queryBuilderRuta.append(" from TRLugarFavoritoRuta");
            queryBuilderRuta.append(" where favorito=");
            queryBuilderRuta.append(1);
            queryBuilderRuta.append(" and ruta = ");
            queryBuilderRuta.append(ruta?1:0);
            queryBuilderRuta.append(" and reciente = ");
            queryBuilderRuta.append(reciente?1:0);
            queryBuilderRuta.append(" and idLugarFavorito >= 0");
            // Same filter as the first query except tipofavorito = 0 and ascending _id, so untyped
            // favorites keep insertion order after the typed ones.
            queryBuilderRuta.append(" and tipofavorito = 0");
            queryBuilderRuta.append(" order by _id ASC");

            queryBuilderFav.append(" Select idLugarFavorito, idCliente, nombreOrigen, descripcionOrigen, latitudOrigen, longitudOrigen, nombreDestino, descripcionDestino, latitudDestino, longitudDestino ");
            queryBuilderFav.append(", ruta, favorito, reciente,tipofavorito,nombreFavorito");
            queryBuilderFav.append(" from TRLugarFavoritoRuta");
            queryBuilderFav.append(" where favorito=");
            queryBuilderFav.append(1);
            queryBuilderFav.append(" and ruta = ");
            queryBuilderFav.append(ruta?1:0);
            queryBuilderFav.append(" and reciente = ");
            queryBuilderFav.append(reciente?1:0);
            // Negative ids are taken without a tipofavorito filter and listed last, newest first.
            queryBuilderFav.append(" and idLugarFavorito < 0");
            queryBuilderFav.append(" order by _id DESC");

        }else{
            // Recents and routes come from this single query; the other two builders stay empty
            // and are never run because the second block below is guarded by the same flag.
            queryBuilder.append(0);
            queryBuilder.append(" and ruta=");
            queryBuilder.append(ruta?1:0);
            queryBuilder.append(" and reciente=");
            queryBuilder.append(reciente?1:0);
            queryBuilder.append(" order by _id DESC");
        }

        // Final so the anonymous callbacks can append to it; all queries write into this one list,
        // which is why the query order becomes the list order.
        final ArrayList<BeanFavorito> favoritos = new ArrayList<>();

        query(queryBuilder.toString(), new RowCallback() {
            @Override
            public void onRow(long rowNum, Cursor row) throws Exception {
                BeanFavorito item = new BeanFavorito();
                item.setIdClienteFavorito(row.getInt(0));
                item.setIdCliente(row.getInt(1));
                item.setNombreOrigen(row.getString(2));
                item.setDescripcionOrigen(row.getString(3));
                item.setLatitudOrigen(row.getDouble(4));
                item.setLongitudOrigen(row.getDouble(5));
                item.setNombreDestino(row.getString(6));
                item.setDescripcionDestino(row.getString(7));
                item.setLatitudDestino(row.getDouble(8));
                item.setLongitudDestino(row.getDouble(9));
                // Flags are stored as integers and read back by comparing with 1, so any other
                // stored value reads as false.
                item.setRuta(row.getInt(10) == 1);
                item.setFavorito(row.getInt(11) == 1);
                item.setReciente(row.getInt(12) == 1);
                item.setTipoFavorito(row.getInt(13));
                item.setNombreFavorito(row.getString(14));
                favoritos.add(item);
            }
        });

        // Runs only when favorito is true, matching the branch that filled these two builders.
        if (favorito) {
            query(queryBuilderRuta.toString(), new RowCallback() {
                @Override
                public void onRow(long rowNum, Cursor row) throws Exception {
                    BeanFavorito item = new BeanFavorito();
                    item.setIdClienteFavorito(row.getInt(0));
                    item.setIdCliente(row.getInt(1));
                    item.setNombreOrigen(row.getString(2));
                    item.setDescripcionOrigen(row.getString(3));
                    item.setLatitudOrigen(row.getDouble(4));
                    item.setLongitudOrigen(row.getDouble(5));
                    item.setNombreDestino(row.getString(6));
                    item.setDescripcionDestino(row.getString(7));
                    item.setLatitudDestino(row.getDouble(8));
                    item.setLongitudDestino(row.getDouble(9));
                    item.setRuta(row.getInt(10) == 1);
                    item.setFavorito(row.getInt(11) == 1);
                    item.setReciente(row.getInt(12) == 1);
                    item.setTipoFavorito(row.getInt(13));
                    item.setNombreFavorito(row.getString(14));
                    favoritos.add(item);
                }
            });

            query(queryBuilderFav.toString(), new RowCallback() {
                @Override
                public void onRow(long rowNum, Cursor row) throws Exception {
                    BeanFavorito item = new BeanFavorito();
                    item.setIdClienteFavorito(row.getInt(0));
                    item.setIdCliente(row.getInt(1));
                    item.setNombreOrigen(row.getString(2));
                    item.setDescripcionOrigen(row.getString(3));
                    item.setLatitudOrigen(row.getDouble(4));
                    item.setLongitudOrigen(row.getDouble(5));
                    item.setNombreDestino(row.getString(6));
                    item.setDescripcionDestino(row.getString(7));
                    item.setLatitudDestino(row.getDouble(8));
                    item.setLongitudDestino(row.getDouble(9));
                    item.setRuta(row.getInt(10) == 1);
                    item.setFavorito(row.getInt(11) == 1);
                    item.setReciente(row.getInt(12) == 1);
                    item.setTipoFavorito(row.getInt(13));
                    item.setNombreFavorito(row.getString(14));
                    favoritos.add(item);
                }
            });
        }
        return favoritos;
    }

    /**
     * Same three-block logic as listarFavoritos, but selects referenciaDireccionOrigen as a
     * sixteenth column and copies it into the bean. getFavoritos, getFavoritosReciente and
     * getFavoritosRuta pick this variant when RemoteConfig reports the favorite address reference
     * as shown, and insertFavoritoNew is the writer that fills that column.
     */
    @Deprecated
    private ArrayList<BeanFavorito> listarFavoritosConReferencia(boolean favorito, boolean ruta, boolean reciente) {
        Log.d(getClass().getSimpleName(), "fnAllLugaresFavoritosPunto");

        StringBuilder queryBuilder = new StringBuilder();
        StringBuilder queryBuilderRuta = new StringBuilder();
        StringBuilder queryBuilderFav = new StringBuilder();

        queryBuilder.append(" Select idLugarFavorito, idCliente, nombreOrigen, descripcionOrigen, latitudOrigen, longitudOrigen, nombreDestino, descripcionDestino, latitudDestino, longitudDestino ");
        queryBuilder.append(", ruta, favorito, reciente,tipofavorito,nombreFavorito,referenciaDireccionOrigen");
        queryBuilder.append(" from TRLugarFavoritoRuta");
        queryBuilder.append(" where favorito=");
        if (favorito){
            queryBuilder.append(1);
            queryBuilder.append(" and ruta = ");
            queryBuilder.append(ruta?1:0);
            queryBuilder.append(" and reciente = ");
            queryBuilder.append(reciente?1:0);
            queryBuilder.append(" and idLugarFavorito >= 0");
            queryBuilder.append(" and tipofavorito > 0");
            queryBuilder.append(" order by tipofavorito");

            queryBuilderRuta.append(" Select idLugarFavorito, idCliente, nombreOrigen, descripcionOrigen, latitudOrigen, longitudOrigen, nombreDestino, descripcionDestino, latitudDestino, longitudDestino ");
            queryBuilderRuta.append(", ruta, favorito, reciente,tipofavorito,nombreFavorito,referenciaDireccionOrigen");
            queryBuilderRuta.append(" from TRLugarFavoritoRuta");
            queryBuilderRuta.append(" where favorito=");
            queryBuilderRuta.append(1);
            queryBuilderRuta.append(" and ruta = ");
            queryBuilderRuta.append(ruta?1:0);
            queryBuilderRuta.append(" and reciente = ");
            queryBuilderRuta.append(reciente?1:0);
            queryBuilderRuta.append(" and idLugarFavorito >= 0");
            queryBuilderRuta.append(" and tipofavorito = 0");
            queryBuilderRuta.append(" order by _id ASC");

            queryBuilderFav.append(" Select idLugarFavorito, idCliente, nombreOrigen, descripcionOrigen, latitudOrigen, longitudOrigen, nombreDestino, descripcionDestino, latitudDestino, longitudDestino ");
            queryBuilderFav.append(", ruta, favorito, reciente,tipofavorito,nombreFavorito,referenciaDireccionOrigen");
            queryBuilderFav.append(" from TRLugarFavoritoRuta");
            queryBuilderFav.append(" where favorito=");
            queryBuilderFav.append(1);
            queryBuilderFav.append(" and ruta = ");
            queryBuilderFav.append(ruta?1:0);
            queryBuilderFav.append(" and reciente = ");
            queryBuilderFav.append(reciente?1:0);
            queryBuilderFav.append(" and idLugarFavorito < 0");
            queryBuilderFav.append(" order by _id DESC");

        } else {
            queryBuilder.append(0);
            queryBuilder.append(" and ruta=");
            queryBuilder.append(ruta?1:0);
            queryBuilder.append(" and reciente=");
            queryBuilder.append(reciente?1:0);
            queryBuilder.append(" order by _id DESC");
        }

        final ArrayList<BeanFavorito> favoritos=new ArrayList<>();

        query(queryBuilder.toString(), new RowCallback() {

            @Override
            public void onRow(long rowNum, Cursor row) throws Exception {
                BeanFavorito item = new BeanFavorito();
                item.setIdClienteFavorito(row.getInt(0));
                item.setIdCliente(row.getInt(1));
                item.setNombreOrigen(row.getString(2));
                item.setDescripcionOrigen(row.getString(3));
                item.setLatitudOrigen(row.getDouble(4));
                item.setLongitudOrigen(row.getDouble(5));
                item.setNombreDestino(row.getString(6));
                item.setDescripcionDestino(row.getString(7));
                item.setLatitudDestino(row.getDouble(8));
                item.setLongitudDestino(row.getDouble(9));
                item.setRuta(row.getInt(10) == 1);
                item.setFavorito(row.getInt(11) == 1);
                item.setReciente(row.getInt(12) == 1);
                item.setTipoFavorito(row.getInt(13));
                item.setNombreFavorito(row.getString(14));
                // Index 15 exists only because every select in this method adds
                // referenciaDireccionOrigen; a select without it would leave this read out of
                // range.
                item.setReferenciaDireccionOrigen(row.getString(15));
                favoritos.add(item);
            }
        });

        if (favorito){

            query(queryBuilderRuta.toString(), new RowCallback() {
                @Override
                public void onRow(long rowNum, Cursor row) throws Exception {
                    BeanFavorito item = new BeanFavorito();
                    item.setIdClienteFavorito(row.getInt(0));
                    item.setIdCliente(row.getInt(1));
                    item.setNombreOrigen(row.getString(2));
                    item.setDescripcionOrigen(row.getString(3));
                    item.setLatitudOrigen(row.getDouble(4));
                    item.setLongitudOrigen(row.getDouble(5));
                    item.setNombreDestino(row.getString(6));
                    item.setDescripcionDestino(row.getString(7));
                    item.setLatitudDestino(row.getDouble(8));
                    item.setLongitudDestino(row.getDouble(9));
                    item.setRuta(row.getInt(10) == 1);
                    item.setFavorito(row.getInt(11) == 1);
                    item.setReciente(row.getInt(12) == 1);
                    item.setTipoFavorito(row.getInt(13));
                    item.setNombreFavorito(row.getString(14));
                    item.setReferenciaDireccionOrigen(row.getString(15));
                    favoritos.add(item);
                }
            });

            query(queryBuilderFav.toString(), new RowCallback() {
                @Override
                public void onRow(long rowNum, Cursor row) throws Exception {
                    BeanFavorito item = new BeanFavorito();
                    item.setIdClienteFavorito(row.getInt(0));
                    item.setIdCliente(row.getInt(1));
                    item.setNombreOrigen(row.getString(2));
                    item.setDescripcionOrigen(row.getString(3));
                    item.setLatitudOrigen(row.getDouble(4));
                    item.setLongitudOrigen(row.getDouble(5));
                    item.setNombreDestino(row.getString(6));
                    item.setDescripcionDestino(row.getString(7));
                    item.setLatitudDestino(row.getDouble(8));
                    item.setLongitudDestino(row.getDouble(9));
                    item.setRuta(row.getInt(10) == 1);
                    item.setFavorito(row.getInt(11) == 1);
                    item.setReciente(row.getInt(12) == 1);
                    item.setTipoFavorito(row.getInt(13));
                    item.setNombreFavorito(row.getString(14));
                    item.setReferenciaDireccionOrigen(row.getString(15));
                    favoritos.add(item);
                }
            });
        }

        return favoritos;
    }

    /**
     * Returns true when no stored row matches the bean's coordinates and flags, meaning the place
     * can be saved without repeating one. isFavoritoValido, isRecienteValido and isRutaValida set
     * the flags first, so exactly one flag is true when they call this. Coordinates are appended
     * as Java double text and compared with =, so a stored -12.0464 matches only a bean holding
     * that same double.
     */
    private boolean fnValidateFav(BeanFavorito object) {
        Log.d(getClass().getSimpleName(), "fnValidateFav");
        StringBuilder sqlValFav = new StringBuilder();
        sqlValFav.append(" Select idLugarFavorito");
        sqlValFav.append(" from TRLugarFavoritoRuta");

        // Favorites and routes are keyed by their origin point.
        if (object.isRuta() || object.isFavorito()){
            sqlValFav.append(" where latitudOrigen=");
            sqlValFav.append(object.getLatitudOrigen());
            sqlValFav.append(" and longitudOrigen=");
            sqlValFav.append(object.getLongitudOrigen());
        }else if (object.isReciente()){
            sqlValFav.append(" where latitudOrigen=");
            sqlValFav.append(object.getLatitudDestino());
            sqlValFav.append(" and longitudOrigen=");
            sqlValFav.append(object.getLongitudDestino());
        }

        // Routes also need the same destination, so two routes from one origin to different
        // destinations are both kept.
        if (object.isRuta()){
            sqlValFav.append(" and latitudDestino=");
            sqlValFav.append(object.getLatitudDestino());
            sqlValFav.append(" and longitudDestino=");
            sqlValFav.append(object.getLongitudDestino());
        }

        // The flag filter limits the match to rows of the same kind; a favorite and a recent at
        // the same point do not block each other.
        sqlValFav .append(" and ruta=").append(object.isRuta()?1:0)
                  .append(" and favorito=").append(object.isFavorito()?1:0)
                  .append(" and reciente=").append(object.isReciente()?1:0);

        final ArrayList<BeanFavorito> favoritos = new ArrayList<>();

        query(sqlValFav.toString(), new RowCallback() {
            @Override
            public void onRow(long rowNum, Cursor row) throws Exception {
                BeanFavorito item = new BeanFavorito();
                item.setIdClienteFavorito(row.getInt(0));
                favoritos.add(item);
            }
        });

        // Only emptiness matters; the beans built above carry just the id and are discarded.
        return favoritos.isEmpty();
    }

    /**
     * Inserts one favorite row without referenciaDireccionOrigen; the grabarFavorito methods use
     * it when RemoteConfig hides the address reference. Text values go through
     * StringUtils.escapeQuotes and sit inside single quotes written here, while numbers and flags
     * are plain literals. Returns executeSql's result, or false after logging any exception.
     */
    private boolean insertFavorito(BeanFavorito favorito) {
        try {

            StringBuffer query = new StringBuffer();
            // The VALUES list below must follow this column order, ending with the three flags,
            // nombrefavorito and tipoFavorito.
            query.append("INSERT INTO TRLugarFavoritoRuta (idLugarFavorito, idCliente, nombreOrigen, descripcionOrigen, latitudOrigen, longitudOrigen, nombreDestino, descripcionDestino, latitudDestino, longitudDestino, ruta, favorito, reciente,nombrefavorito, tipoFavorito) VALUES (");
            query.append(favorito.getIdClienteFavorito());
            query.append(",");
            query.append(favorito.getIdCliente());
            query.append(",'");
            query.append(StringUtils.escapeQuotes(favorito.getNombreOrigen()));
            query.append("','");
            query.append(StringUtils.escapeQuotes(favorito.getDescripcionOrigen()));
            query.append("',");
            query.append(favorito.getLatitudOrigen());
            query.append(",");
            query.append(favorito.getLongitudOrigen());
            query.append(",'");
            query.append(StringUtils.escapeQuotes(favorito.getNombreDestino()));
            query.append("','");
            query.append(StringUtils.escapeQuotes(favorito.getDescripcionDestino()));
            query.append("',");
            query.append(favorito.getLatitudDestino());
            query.append(",");
            query.append(favorito.getLongitudDestino());
            query.append(",");
            query.append(favorito.isRuta()?1:0);
            query.append(",");
            query.append(favorito.isFavorito()?1:0);
            query.append(",");
            query.append(favorito.isReciente()?1:0);
            query.append(",'");
            query.append(StringUtils.escapeQuotes(favorito.getNombreFavorito()));
            query.append("',");
            query.append(favorito.getTipoFavorito());
            query.append(")");

            Log.d(getClass().getSimpleName(), "SQL <fnGrabarFav>: " + query.toString());
            return executeSql(query.toString());
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnGrabarFav>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Same insert as insertFavorito with referenciaDireccionOrigen as the last value; used when
     * RemoteConfig shows the address reference, so listarFavoritosConReferencia finds the column
     * filled.
     */
    private boolean insertFavoritoNew(BeanFavorito favorito) {
        try {

            StringBuffer query = new StringBuffer();
            query.append("INSERT INTO TRLugarFavoritoRuta (idLugarFavorito, idCliente, nombreOrigen, descripcionOrigen, latitudOrigen, longitudOrigen, nombreDestino, descripcionDestino, latitudDestino, longitudDestino, ruta, favorito, reciente,nombrefavorito, tipoFavorito, referenciaDireccionOrigen) VALUES (");
            query.append(favorito.getIdClienteFavorito());
            query.append(",");
            query.append(favorito.getIdCliente());
            query.append(",'");
            query.append(StringUtils.escapeQuotes(favorito.getNombreOrigen()));
            query.append("','");
            query.append(StringUtils.escapeQuotes(favorito.getDescripcionOrigen()));
            query.append("',");
            query.append(favorito.getLatitudOrigen());
            query.append(",");
            query.append(favorito.getLongitudOrigen());
            query.append(",'");
            query.append(StringUtils.escapeQuotes(favorito.getNombreDestino()));
            query.append("','");
            query.append(StringUtils.escapeQuotes(favorito.getDescripcionDestino()));
            query.append("',");
            query.append(favorito.getLatitudDestino());
            query.append(",");
            query.append(favorito.getLongitudDestino());
            query.append(",");
            query.append(favorito.isRuta()?1:0);
            query.append(",");
            query.append(favorito.isFavorito()?1:0);
            query.append(",");
            query.append(favorito.isReciente()?1:0);
            query.append(",'");
            query.append(StringUtils.escapeQuotes(favorito.getNombreFavorito()));
            query.append("',");
            query.append(favorito.getTipoFavorito());
            // The reference follows tipoFavorito to match its place at the end of the column list.
            query.append(", '");
            query.append(StringUtils.escapeQuotes(favorito.getReferenciaDireccionOrigen()));
            query.append("')");

            Log.d(getClass().getSimpleName(), "SQL <fnGrabarFav>: " + query.toString());
            return executeSql(query.toString());
        } catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnGrabarFav>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Rewrites only codigoIMEI of the row whose idCliente matches; a null IMEI is stored as NULL
     * through sqlText. Returns executeSql's result, or false after logging when building or
     * running the statement throws.
     */
    public boolean updateCodigoImei(BeanClienteUsuario objCliente) {
        try {

            StringBuffer query = new StringBuffer();
            query.append(" UPDATE TRCliente SET ");
            query.append(" codigoIMEI =");
            query.append(sqlText(objCliente.getCodigoIMEI()));
            query.append(" where idCliente = ");
            query.append(objCliente.getIdCliente());

            Log.d(getClass().getSimpleName(), "SQL <fnActualizarCliente>: " + query.toString());
            return executeSql(query.toString());
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnActualizarCliente>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns untyped favorites together with recent entries in one list, newest _id first, with
     * the same column mapping as listarFavoritos.
     */
    public ArrayList<BeanFavorito> getMixFavorites() {
        Log.d(getClass().getSimpleName(), "fnNewObtenerFavoritosMix");

        StringBuilder query = new StringBuilder();
        query.append(" Select idLugarFavorito, idCliente, nombreOrigen, descripcionOrigen, latitudOrigen, longitudOrigen, nombreDestino, descripcionDestino, latitudDestino, longitudDestino ");
        query.append(", ruta, favorito, reciente,tipofavorito,nombreFavorito");
        query.append(" from TRLugarFavoritoRuta");
        // SQL evaluates AND before OR, so the filter reads (tipofavorito = 0 and favorito = 1) or
        // reciente = 1: a recent row is included whatever its tipofavorito or favorito values.
        query.append(" where tipofavorito = 0");
        query.append(" and favorito = 1");
        query.append(" or reciente = 1");
        query.append(" order by _id DESC");

        final ArrayList<BeanFavorito> favoritos = new ArrayList<BeanFavorito>();

        query(query.toString(), new RowCallback() {
            @Override
            public void onRow(long rowNum, Cursor row) throws Exception {
                BeanFavorito item = new BeanFavorito();
                item.setIdClienteFavorito(row.getInt(0));
                item.setIdCliente(row.getInt(1));
                item.setNombreOrigen(row.getString(2));
                item.setDescripcionOrigen(row.getString(3));
                item.setLatitudOrigen(row.getDouble(4));
                item.setLongitudOrigen(row.getDouble(5));
                item.setNombreDestino(row.getString(6));
                item.setDescripcionDestino(row.getString(7));
                item.setLatitudDestino(row.getDouble(8));
                item.setLongitudDestino(row.getDouble(9));
                item.setRuta(row.getInt(10) == 1);
                item.setFavorito(row.getInt(11) == 1);
                item.setReciente(row.getInt(12) == 1);
                item.setTipoFavorito(row.getInt(13));
                item.setNombreFavorito(row.getString(14));
                favoritos.add(item);
            }
        });

        return favoritos;
    }

    /**
     * Same pattern as updateCodigoImei for the email column; a null email is stored as NULL.
     */
    public boolean updateEmail(BeanClienteUsuario objCliente){
        try {

            StringBuffer query = new StringBuffer();
            query.append(" UPDATE TRCliente SET ");
            query.append(" email =");
            query.append(sqlText(objCliente.getEmail()));
            query.append(" where idCliente = ");
            query.append(objCliente.getIdCliente());

            Log.d(getClass().getSimpleName(), "SQL <fnActualizarEmailCliente>: " + query.toString());
            return executeSql(query.toString());
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnActualizarEmailCliente>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Deletes by idLugarFavorito, so every row sharing that id goes, including both the route and
     * the favorite row that grabarFavoritos stores from one bean under the same id.
     */
    public boolean deleteFavorite(BeanFavorito objFavorito){
        try {

            StringBuffer query = new StringBuffer();
            query.append("DELETE FROM TRLugarFavoritoRuta ");
            query.append(" where idLugarFavorito=");
            query.append(objFavorito.getIdClienteFavorito());

            Log.d(getClass().getSimpleName(), "SQL <fnEliminarFav>: " + query.toString());
            return executeSql(query.toString());
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnEliminarFav>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Renames a favorite and sets its tipoFavorito, targeting every row with that idLugarFavorito.
     * Changing tipoFavorito moves the row between blocks of listarFavoritos: going from 0 to 2
     * moves it from the untyped block into the typed block sorted by tipofavorito.
     */
    public boolean updateFavorite(BeanFavorito objFavorito){
        try {

            StringBuffer query = new StringBuffer();
            query.append("UPDATE TRLugarFavoritoRuta SET ");
            query.append(" nombreFavorito = '");
            query.append(StringUtils.escapeQuotes(objFavorito.getNombreFavorito()));
            query.append("',");
            query.append(" tipoFavorito = ");
            query.append(objFavorito.getTipoFavorito());
            query.append(" ");
            query.append(" where idLugarFavorito = ");
            query.append(objFavorito.getIdClienteFavorito());

            Log.d(getClass().getSimpleName(), "SQL <fnActualizarFav>: " + query.toString());
            return executeSql(query.toString());
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnActualizarFav>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Favorites with tipofavorito exactly 1 and a non-negative id; obtenerFavoritosAirportS wraps
     * this so exceptions become an empty list. Because every match has tipofavorito 1, the order
     * by clause does not decide the order among them.
     */
    public ArrayList<BeanFavorito> obtenerFavoritosAirport(){
        StringBuilder query = new StringBuilder();
        query.append(" Select idLugarFavorito, idCliente, nombreOrigen, descripcionOrigen, latitudOrigen, longitudOrigen, nombreDestino, descripcionDestino, latitudDestino, longitudDestino ");
        query.append(", ruta, favorito, reciente,tipofavorito,nombreFavorito");
        query.append(" from TRLugarFavoritoRuta");
        query.append(" where favorito=");
        query.append(1);
        query.append(" and tipofavorito = 1");
        query.append(" and idLugarFavorito >= 0");
        query.append(" order by tipofavorito");

        final ArrayList<BeanFavorito> favoritos = new ArrayList<BeanFavorito>();

        query(query.toString(), new RowCallback() {

            @Override
            public void onRow(long rowNum, Cursor row) throws Exception {
                BeanFavorito item = new BeanFavorito();
                item.setIdClienteFavorito(row.getInt(0));
                item.setIdCliente(row.getInt(1));
                item.setNombreOrigen(row.getString(2));
                item.setDescripcionOrigen(row.getString(3));
                item.setLatitudOrigen(row.getDouble(4));
                item.setLongitudOrigen(row.getDouble(5));
                item.setNombreDestino(row.getString(6));
                item.setDescripcionDestino(row.getString(7));
                item.setLatitudDestino(row.getDouble(8));
                item.setLongitudDestino(row.getDouble(9));
                item.setRuta(row.getInt(10) == 1);
                item.setFavorito(row.getInt(11) == 1);
                item.setReciente(row.getInt(12) == 1);
                item.setTipoFavorito(row.getInt(13));
                item.setNombreFavorito(row.getString(14));
                favoritos.add(item);
            }
        });

        return favoritos;
    }

    /**
     * Reads the 'FC' dynamic field headers from TRCampoDinamico. Rows with an empty codigoItem are
     * the headers; rows of the same Codigo with a codigoItem hold the per-item descriptions that
     * getDetalleCamposXMLComboItems reads. Value holds the selected index written by
     * actualizarCampoComboDinamico.
     */
    public ArrayList<BeanCamposXMLCombo> getCamposXMLCombo(){
        Log.d(getClass().getSimpleName(), "***************** fnAllCamposDinamicosXMLCombo");
        StringBuilder query = new StringBuilder();
        query.append(" SELECT Codigo, Descripcion, Obligatorio, Value");
        query.append(" FROM TRCampoDinamico");
        query.append(" WHERE Tipo = 'FC'");
        query.append(" AND codigoItem = ''");

        final ArrayList<BeanCamposXMLCombo> camposDinamicosXMLCombo = new ArrayList<BeanCamposXMLCombo>();
        query(query.toString(), new RowCallback() {
            @Override
            public void onRow(long rowNum, Cursor row) {
                BeanCamposXMLCombo item = new BeanCamposXMLCombo();
                item.setCodigoCombo(row.getString(0));
                item.setNombre(row.getString(1));
                // The combo text starts empty; only the selected index is restored from the table.
                item.setValorCombo("");

                if(row.getInt(2) == 1) {
                    item.setRequerido(true);
                }else{
                    item.setRequerido(false);
                }

                // An empty Value means nothing selected and maps to 0; otherwise the text is
                // parsed, so "3" gives 3 and non-numeric text makes parseInt throw inside the
                // callback.
                item.setItemSelected(row.getString(3).equals("")?0:Integer.parseInt(row.getString(3)));
                camposDinamicosXMLCombo.add(item);
            }
        });
        return camposDinamicosXMLCombo;
    }

    /**
     * Searches favorites with favorito=1, a non-negative id and tipofavorito other than 1.
     * nombreFavorito must start with the text while nombreOrigen or descripcionOrigen need only
     * contain it: for casa the patterns are 'casa%' and '%casa%'. SQLite's LIKE ignores case for
     * ASCII letters, so a stored Casa also matches. An empty text yields '%' and '%%', matching
     * every such favorite with a non-null name or origin.
     */
    public ArrayList<BeanFavorito> obtenerFavoritosBusqueda(String txtBusqueda) {
        final ArrayList<BeanFavorito> favoritos = new ArrayList<BeanFavorito>();

        query(" Select idLugarFavorito, idCliente, nombreOrigen, descripcionOrigen, latitudOrigen, longitudOrigen, nombreDestino, descripcionDestino, "
                        + "latitudDestino, longitudDestino , ruta, favorito, reciente,tipofavorito,nombreFavorito "
                        + "from TRLugarFavoritoRuta "
                        + "where favorito=1 "
                        + "and tipofavorito <> 1 "
                        + "and idLugarFavorito >= 0 "
                        + "and (nombreFavorito like " + sqlText(txtBusqueda + "%") + " "
                        + "or nombreOrigen like " + sqlText("%" + txtBusqueda + "%") + " "
                        + "or descripcionOrigen like " + sqlText("%" + txtBusqueda + "%") + ") "
                        + "order by tipofavorito",
                new RowCallback() {
                    @Override
                    public void onRow(long rowNum, Cursor row) throws Exception {
                        BeanFavorito item = new BeanFavorito();
                        item.setIdClienteFavorito(row.getInt(0));
                        item.setIdCliente(row.getInt(1));
                        item.setNombreOrigen(row.getString(2));
                        item.setDescripcionOrigen(row.getString(3));
                        item.setLatitudOrigen(row.getDouble(4));
                        item.setLongitudOrigen(row.getDouble(5));
                        item.setNombreDestino(row.getString(6));
                        item.setDescripcionDestino(row.getString(7));
                        item.setLatitudDestino(row.getDouble(8));
                        item.setLongitudDestino(row.getDouble(9));
                        item.setRuta(row.getInt(10)==1);
                        item.setFavorito(row.getInt(11)==1);
                        item.setReciente(row.getInt(12)==1);
                        item.setTipoFavorito(row.getInt(13));
                        item.setNombreFavorito(row.getString(14));
                        favoritos.add(item);
                    }
                });

        return favoritos;
    }

    /**
     * Same as getCamposXMLCombo for the 'C' headers, returning filter-combo beans;
     * actualizarCampoFiltroCombo writes the Value read here.
     */
    public ArrayList<BeanCamposXMLFiltroCombo> getCamposXMLFiltroCombo() {
        Log.d(getClass().getSimpleName(), "***************** fnAllCamposDinamicosXMLFiltroCombo");
        StringBuilder query = new StringBuilder();
        query.append(" SELECT Codigo, Descripcion, Obligatorio, Value");
        query.append(" FROM TRCampoDinamico");
        query.append(" WHERE Tipo = 'C'");
        query.append(" AND codigoItem = ''");

        final ArrayList<BeanCamposXMLFiltroCombo> camposDinamicosXMLFiltroCombo =
                new ArrayList<BeanCamposXMLFiltroCombo>();
        query(query.toString(), new RowCallback() {
            @Override
            public void onRow(long rowNum, Cursor row) {
                BeanCamposXMLFiltroCombo item = new BeanCamposXMLFiltroCombo();
                item.setCodigoCombo(row.getString(0));
                item.setNombre(row.getString(1));
                item.setValorCombo("");

                if(row.getInt(2) == 1) {
                    item.setRequerido(true);
                }else{
                    item.setRequerido(false);
                }

                item.setItemSelected(row.getString(3).equals("")?0:Integer.parseInt(row.getString(3)));
                camposDinamicosXMLFiltroCombo.add(item);
            }
        });
        return camposDinamicosXMLFiltroCombo;
    }

    /**
     * Lists the items of one 'C' combo: rows with this Codigo and a non-empty codigoItem, sorted
     * by Descripcion.
     */
    public ArrayList<BeanCamposXMLFiltroComboItems> getCamposXMLFiltroComboItems(String codCombo) {
        Log.d(getClass().getSimpleName(), "***************** " +
                "fnAllCamposDinamicosXMLFiltroComboItemsfromCombo");
        final ArrayList<BeanCamposXMLFiltroComboItems> camposDinamicosXMLFiltroComboItems =
                new ArrayList<BeanCamposXMLFiltroComboItems>();

        query(" SELECT Codigo, Descripcion, Obligatorio, Value, codigoItem "
                + "FROM TRCampoDinamico "
                + "WHERE Tipo = 'C' "
                + "AND Codigo = " + sqlText(codCombo) + " "
                + "AND codigoItem != '' "
                + "ORDER BY Descripcion",
                new RowCallback() {
                    @Override
                    public void onRow(long rowNum, Cursor row) {
                        BeanCamposXMLFiltroComboItems item = new BeanCamposXMLFiltroComboItems();
                        item.setCodigoCombo(row.getString(0));
                        item.setNombre(row.getString(1));
                        // The item id comes from codigoItem, the same value
                        // getDetalleCamposXMLFiltroComboItems matches against its intIdCombo
                        // argument.
                        item.setIdCombo(row.getInt(4));
                        camposDinamicosXMLFiltroComboItems.add(item);
                    }
                });

        return camposDinamicosXMLFiltroComboItems;
    }

    /**
     * Finds favorites whose lowercased nombreFavorito equals strNombre exactly as passed; the
     * argument is not lowercased here, so a caller passing Casa never matches, while casa matches
     * a stored Casa. getFavoritosWithSameNameSafe wraps this and turns exceptions into an empty
     * list.
     */
    public ArrayList<BeanFavorito> obtenerFavoritosByName(String strNombre){
        final ArrayList<BeanFavorito> favoritos = new ArrayList<BeanFavorito>();

        query(" Select idLugarFavorito, idCliente, nombreOrigen, descripcionOrigen, latitudOrigen, "
                        + "longitudOrigen, nombreDestino, descripcionDestino, latitudDestino, longitudDestino , "
                        + "ruta, favorito, reciente,tipofavorito,nombreFavorito "
                        + "from TRLugarFavoritoRuta "
                        + "where favorito=1 "
                        + "and lower(nombreFavorito)=" + sqlText(strNombre) + " "
                        + "and idLugarFavorito >= 0 "
                        + "order by tipofavorito",
                new RowCallback() {
                    @Override
                    public void onRow(long rowNum, Cursor row) throws Exception {
                        BeanFavorito item = new BeanFavorito();
                        item.setIdClienteFavorito(row.getInt(0));
                        item.setIdCliente(row.getInt(1));
                        item.setNombreOrigen(row.getString(2));
                        item.setDescripcionOrigen(row.getString(3));
                        item.setLatitudOrigen(row.getDouble(4));
                        item.setLongitudOrigen(row.getDouble(5));
                        item.setNombreDestino(row.getString(6));
                        item.setDescripcionDestino(row.getString(7));
                        item.setLatitudDestino(row.getDouble(8));
                        item.setLongitudDestino(row.getDouble(9));
                        item.setRuta(row.getInt(10)==1);
                        item.setFavorito(row.getInt(11)==1);
                        item.setReciente(row.getInt(12)==1);
                        item.setTipoFavorito(row.getInt(13));
                        item.setNombreFavorito(row.getString(14));
                        favoritos.add(item);
                    }
                });

        return favoritos;
    }

    /**
     * Reads every 'A' text field with its stored Value; unlike the combo readers there is no
     * codigoItem filter. actualizarCampoTexto writes the Value read here.
     */
    public ArrayList<BeanCamposXMLTexto> getCamposXMLTexto() {

        Log.d(getClass().getSimpleName(), "***************** fnAllCamposDinamicosXMLTexto");
        StringBuilder query = new StringBuilder();
        query.append(" SELECT Codigo, Descripcion, Obligatorio, Value");
        query.append(" FROM TRCampoDinamico");
        query.append(" WHERE Tipo = 'A' ");

        final ArrayList<BeanCamposXMLTexto> camposDinamicosXMLTexto = new ArrayList<BeanCamposXMLTexto>();
        query(query.toString(), new RowCallback() {
            @Override
            public void onRow(long rowNum, Cursor row) throws Exception {
                BeanCamposXMLTexto item = new BeanCamposXMLTexto();
                item.setCodigoTexto(row.getString(0));
                item.setNombre(row.getString(1));
                // Obligatorio 1 means required; any other number reads as not required.
                item.setRequerido(row.getInt(2)==1);
                item.setValorTexto(row.getString(3));
                camposDinamicosXMLTexto.add(item);
            }
        });
        return camposDinamicosXMLTexto;
    }

    /**
     * Asks for favorito true with ruta and reciente false, which takes the three-block path of the
     * chosen lister; the RemoteConfig switch decides whether the address reference column is read.
     * Failures are logged and give an empty list.
     */
    public ArrayList<BeanFavorito> getFavoritos() {
        Log.d(getClass().getSimpleName(), "fnObtenerFavoritos");
        try {

            if (RemoteConfig.isFavoriteAddressReferenceShown(getContext())) {
                return listarFavoritosConReferencia(true, false, false);
            } else {
                return listarFavoritos(true, false, false);
            }
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnObtenerFavoritos>: " + e.getMessage());
            return new ArrayList<BeanFavorito>();
        }
    }

    /**
     * Searches cost centres whose descripcion contains strClave, so ven becomes LIKE '%ven%'. The
     * row cap comes from RemoteConfig.getFilteredCcCount: an empty string means no LIMIT, while a
     * value such as 20 appends LIMIT 20 as it stands, so that value must be a number for the
     * statement to parse.
     */
    public ArrayList<BeanCentroCosto> getCentrosCosto(String strClave) {
        Log.d("DaoMaestros", "fnAllCentroCosto");
        StringBuilder sqlCentroCosto = new StringBuilder();
        sqlCentroCosto.append(" Select idCentroCosto, codigo , descripcion");
        sqlCentroCosto.append(" from GRCentroCosto where descripcion like " + sqlText("%" + strClave + "%"));

        // Read from the stored context on each call; getClientesEncargo reads the same setting, so
        // both searches share one cap.
        String limit = RemoteConfig.getFilteredCcCount(context);

        if (!limit.equals("")) {
            sqlCentroCosto.append(" LIMIT " + limit + "; ");
        }

        final ArrayList<BeanCentroCosto> centroCosto = new ArrayList<BeanCentroCosto>();

        query(sqlCentroCosto.toString(), new RowCallback() {
            @Override
            public void onRow(long rowNum, Cursor row) throws Exception {
                BeanCentroCosto item = new BeanCentroCosto();
                item.setIdCentroCosto(row.getInt(0));
                item.setCodigo(row.getString(1));
                item.setDescripcion(row.getString(2));
                centroCosto.add(item);
            }
        });

        return centroCosto;
    }

    /**
     * Wraps obtenerFavoritosAirport; any exception is logged and an empty list returned.
     */
    public ArrayList<BeanFavorito> obtenerFavoritosAirportS() {
        try {
            return obtenerFavoritosAirport();
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnObtenerFavoritosAirport>: " + e.getMessage());
            return new ArrayList<BeanFavorito>();
        }
    }

    /**
     * Same search and cap as getCentrosCosto, applied to TRClienteEncargo.codigo; compania is read
     * as an integer.
     */
    public ArrayList<BeanClienteEncargo> getClientesEncargo(String strClave) {
        Log.d("DaoMaestros", "fnAllClienteEncargo");
        StringBuilder sqlClientesEncargo = new StringBuilder();
        sqlClientesEncargo.append(" Select  codigo , compania");
        sqlClientesEncargo.append(" from TRClienteEncargo where codigo like " + sqlText("%" + strClave + "%"));

        String limit = RemoteConfig.getFilteredCcCount(context);

        if (!limit.equals("")) {
            sqlClientesEncargo.append(" LIMIT " + limit + "; ");
        }

        final ArrayList<BeanClienteEncargo> clientesEncargo = new ArrayList<BeanClienteEncargo>();

        query(sqlClientesEncargo.toString(), new RowCallback() {
            @Override
            public void onRow(long rowNum, Cursor row) throws Exception {
                BeanClienteEncargo item = new BeanClienteEncargo();
                item.setCodigo(row.getString(0));
                item.setCompania(row.getInt(1));
                clientesEncargo.add(item);
            }
        });

        return clientesEncargo;
    }

    /**
     * Wraps obtenerFavoritosBusqueda so an exception becomes an empty list after logging.
     */
    public ArrayList<BeanFavorito> searchFavoritosSafe(String txtBusqueda) {
        try {
            return obtenerFavoritosBusqueda(txtBusqueda);
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnObtenerFavoritosBusqueda>: " + e.getMessage());
            return new ArrayList<BeanFavorito>();
        }
    }

    /**
     * Returns all stored trusted contacts as name and phone, in the order SQLite yields them since
     * no ORDER BY is given; grabarContactosConfianza replaces this table as a whole.
     */
    public ArrayList<BeanContacto> obtenerContactosConfianza() {
        Log.d("DaoMaestros", "fnAllContactosConfianza");
        StringBuilder sqlContactoConfianza = new StringBuilder();
        sqlContactoConfianza.append(" Select nombre, telefono ");
        sqlContactoConfianza.append(" from TRContactoPanico");

        final ArrayList<BeanContacto> contactoConfianza = new ArrayList<BeanContacto>();

        query(sqlContactoConfianza.toString(), new RowCallback() {
            @Override
            public void onRow(long rowNum, Cursor row) throws Exception {
                BeanContacto item = new BeanContacto();
                item.setNombre(row.getString(0));
                item.setTelefono(row.getString(1));
                contactoConfianza.add(item);
            }
        });

        return contactoConfianza;
    }

    /**
     * Recents are rows with favorito 0, ruta 0 and reciente 1, taken by one query newest first;
     * errors are logged and give an empty list.
     */
    public ArrayList<BeanFavorito> getFavoritosReciente() {
        Log.d(getClass().getSimpleName(), "fnObtenerFavoritosReciente");
        try {
            if (RemoteConfig.isFavoriteAddressReferenceShown(getContext())) {
                return listarFavoritosConReferencia(false, false, true);
            } else {
                return listarFavoritos(false, false, true);
            }
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnObtenerFavoritosRuta>: " + e.getMessage());
            return new ArrayList<BeanFavorito>();
        }
    }

    /**
     * Returns every cancel reason stored by grabarMotivosCancelacion, with id and description
     * only.
     */
    public ArrayList<BeanMotivoCancelacion> getMotivosCancelacion() {
        Log.d("DaoMotivoCancelacion", "fnAllMotivoCancelacion");
        StringBuilder sqlMotivoCancelacion = new StringBuilder();
        sqlMotivoCancelacion.append(" Select idMotivoCancel, descripcion");
        sqlMotivoCancelacion.append(" from TRMotivoCancelacion");

        final ArrayList<BeanMotivoCancelacion> beanMotivoCancelacion = new ArrayList<BeanMotivoCancelacion>();

        query(sqlMotivoCancelacion.toString(), new RowCallback() {
            @Override
            public void onRow(long rowNum, Cursor row) throws Exception {
                BeanMotivoCancelacion item = new BeanMotivoCancelacion();
                item.setIdMotivoCancel(row.getInt(0));
                item.setDescripcion(row.getString(1));
                beanMotivoCancelacion.add(item);
            }
        });

        return beanMotivoCancelacion;
    }

    /**
     * Routes are rows with ruta 1 and both other flags 0, newest first; grabarFavoritoRuta and the
     * route branch of grabarFavoritos store rows in that shape.
     */
    public ArrayList<BeanFavorito> getFavoritosRuta() {
        Log.d(getClass().getSimpleName(), "fnObtenerFavoritosRuta");
        try {
            if (RemoteConfig.isFavoriteAddressReferenceShown(getContext())) {
                return listarFavoritosConReferencia(false, true, false);
            } else {
                return listarFavoritos(false, true, false);
            }
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnObtenerFavoritosRuta>: " + e.getMessage());
            return new ArrayList<BeanFavorito>();
        }
    }

    /**
     * Stops of one plaza; idPlaza is an int, so it is appended as a bare number.
     */
    public ArrayList<BeanParadero> getParaderos(int idPlaza) {
        Log.d("...", "fnAllParaderos");
        StringBuilder where = new StringBuilder();
        where.append(" where idPlaza=" + idPlaza);
        StringBuilder sqlParaderoClaves = new StringBuilder();
        sqlParaderoClaves.append(" Select idParadero, idPlaza, nombre, descripcion, urlImagen");
        sqlParaderoClaves.append(" from GRParaderos" + where.toString());

        final ArrayList<BeanParadero> paraderos = new ArrayList<BeanParadero>();

        query(sqlParaderoClaves.toString(), new RowCallback() {
            @Override
            public void onRow(long rowNum, Cursor row) {
                BeanParadero item = new BeanParadero();
                item.setIdParadero(row.getInt(0));
                item.setIdPlaza(row.getInt(1));
                item.setNombre(row.getString(2));
                item.setDescripcion(row.getString(3));
                item.setUrlImagen(row.getString(4));
                paraderos.add(item);
            }
        });

        return paraderos;
    }

    /**
     * Wraps obtenerFavoritosByName so a failed query yields an empty list after logging.
     */
    public ArrayList<BeanFavorito> getFavoritosWithSameNameSafe(String strNombre) {
	try {
		return obtenerFavoritosByName(strNombre);
	}catch(Exception e){
        Log.d(getClass().getSimpleName(), "Error SQL <fnObtenerFavoritosWithSameName>: " + e.getMessage());
        return new ArrayList<BeanFavorito>();
    }
    }

    /**
     * Loads the GRPlayas areas; their key column idZona is stored in the bean's idPlaza, and
     * getPlayasPuntos takes that value as its argument.
     */
    public ArrayList<BeanPlazas> getPlayas() {
        Log.d("...", "fnAllPlazasPlayas");

        StringBuilder sqlPlazas = new StringBuilder();
        sqlPlazas.append(" Select idZona,nombre");
        sqlPlazas.append(" from GRPlayas");

        final ArrayList<BeanPlazas> listaPlazas = new ArrayList<BeanPlazas>();

        query(sqlPlazas.toString(), new RowCallback() {
            @Override
            public void onRow(long rowNum, Cursor row) {
                BeanPlazas item = new BeanPlazas();
                item.setIdPlaza(row.getInt(0));
                item.setNombre(row.getString(1));
                listaPlazas.add(item);
            }
        });

        return listaPlazas;
    }

    /**
     * Loads the schedule rows of one stop. A failing query is printed and logged, and the method
     * then returns the rows collected before the failure.
     */
    public ArrayList<BeanHorarioParadero> getHorarioParadero(int idParadero) {
        Log.d("...", "fnObtenerHorarioParadero");
        StringBuilder builderExists = new StringBuilder();
        builderExists.append(" Select idParadero, dia, horario");
        builderExists.append(" from GRHorarioParaderoPlaza");
        builderExists.append(" where idParadero=" + idParadero);

        Log.d(getClass().getSimpleName(), "SQL <fnObtenerHorarioParadero" + builderExists.toString());

        final ArrayList<BeanHorarioParadero> beanHorarioParaderos = new ArrayList<>();

        try {
            query(builderExists.toString(), new RowCallback() {
                @Override
                public void onRow(long rowNum, Cursor row) {
                    BeanHorarioParadero item = new BeanHorarioParadero();
                    item.setIdParadero(row.getInt(0));
                    item.setDia(row.getInt(1));
                    item.setHorario(row.getString(2));
                    beanHorarioParaderos.add(item);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            Log.d(getClass().getSimpleName(), "Error SQL <fnExecuteSqlBatch>: " + e.getMessage());
        }
        return beanHorarioParaderos;
    }

    /**
     * Outline points of one GRPlayas area, selected by idZona, the id that getPlayas stores under
     * idPlaza.
     */
    public ArrayList<BeanPlazaPunto> getPlayasPuntos(int idPlaza) {
        Log.d("...", "fnAllZonasPlayasPuntos");
        StringBuilder where = new StringBuilder();
        where.append(" where idZona=" + idPlaza);
        StringBuilder sqlPlazaPuntos = new StringBuilder();
        sqlPlazaPuntos.append(" Select idZona,latitud,longitud");
        sqlPlazaPuntos.append(" from GRPlayasPuntos" + where.toString());

        final ArrayList<BeanPlazaPunto> listaPlazaPunto = new ArrayList<BeanPlazaPunto>();
        query(sqlPlazaPuntos.toString(), new RowCallback() {
            @Override
            public void onRow(long rowNum, Cursor row) {
                BeanPlazaPunto item = new BeanPlazaPunto();
                item.setIdPlaza(row.getInt(0));
                // Coordinates are read with getFloat, so they carry float precision, about seven
                // significant digits, unlike the double columns of the favorite rows.
                item.setLatitud(row.getFloat(1));
                item.setLongitud(row.getFloat(2));
                listaPlazaPunto.add(item);
            }
        });

        return listaPlazaPunto;
    }

    /**
     * Lists GRMaestro entries whose COD_TABLA equals the quoted strTabla. Any exception, including
     * one from the row mapping, is logged and turns into an empty list.
     */
    public ArrayList<BeanMaestro> obtenerMaestros(String strTabla) {
        Log.d(getClass().getSimpleName(), "fnObtenerMaestros -> " + strTabla);
        try {
            StringBuilder where = new StringBuilder();
            where.append(" where COD_TABLA=" + sqlText(strTabla));
            StringBuilder queryMaestro = new StringBuilder();
            queryMaestro.append(" Select DESCRIPTION, VALUE, COD_ID");
            queryMaestro.append(" from GRMaestro" + where.toString());

            final ArrayList<BeanMaestro> objMaestro = new ArrayList<BeanMaestro>();

            query(queryMaestro.toString(), new RowCallback() {
                @Override
                public void onRow(long rowNum, Cursor row) {
                    BeanMaestro maestro = new BeanMaestro();
                    maestro.setDescription(row.getString(0));
                    maestro.setValue(row.getString(1));
                    maestro.setId(row.getInt(2));
                    objMaestro.add(maestro);
                }
            });
            return objMaestro;
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "Error SQL <fnObtenerMaestros>: " + e.getMessage());
            return new ArrayList<BeanMaestro>();
        }
    }

    /**
     * Loads the plaza polygons with fill and stroke colours as stored text and the stroke width as
     * an integer; getPlazasPuntos supplies each plaza's points.
     */
    public ArrayList<BeanPlazas> getPlazas() {
        Log.d("...", "fnAllPlazas");

        StringBuilder sqlPlazas = new StringBuilder();
        sqlPlazas.append(" Select idPlaza,nombre,FillColor,StrokeColor,StrokeSize");
        sqlPlazas.append(" from GRPlazas");

        final ArrayList<BeanPlazas> listaPlazas = new ArrayList<BeanPlazas>();

        query(sqlPlazas.toString(), new RowCallback() {
            @Override
            public void onRow(long rowNum, Cursor row) {
                BeanPlazas item = new BeanPlazas();
                item.setIdPlaza(row.getInt(0));
                item.setNombre(row.getString(1));
                item.setFillColor(row.getString(2));
                item.setStrokeColor(row.getString(3));
                item.setStrokeSize(row.getInt(4));
                listaPlazas.add(item);
            }
        });

        return listaPlazas;
    }

    /**
     * Looks up one stop by id through the shared result slot; query errors are printed and logged
     * rather than thrown.
     */
    public BeanParadero getParadero(int idParadero) {
        Log.d("...", "fnAllParaderos");
        StringBuilder sqlParaderoClaves = new StringBuilder();
        sqlParaderoClaves.append(" Select idParadero, idPlaza, nombre, descripcion, urlImagen");
        sqlParaderoClaves.append(" from GRParaderos");
        sqlParaderoClaves.append(" where idParadero=" + idParadero);

        try {
            query(sqlParaderoClaves.toString(), new RowCallback() {
                @Override
                public void onRow(long rowNum, Cursor row) {
                    BeanParadero item = new BeanParadero();
                    item.setIdParadero(row.getInt(0));
                    item.setIdPlaza(row.getInt(1));
                    item.setNombre(row.getString(2));
                    item.setDescripcion(row.getString(3));
                    item.setUrlImagen(row.getString(4));
                    // Each row overwrites the slot, so if several rows matched the last one would
                    // be returned.
                    setResult(item);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            Log.d(getClass().getSimpleName(), "Error SQL <fnExecuteSqlBatch>: " + e.getMessage());
        }
        // The cast returns whatever the slot holds after the query.
        return (BeanParadero)getResult();
    }

    /**
     * Outline points of one plaza from GRPlazasPuntos, returned in the order SQLite yields them
     * since no ORDER BY is given.
     */
    public ArrayList<BeanPlazaPunto> getPlazasPuntos(int idPlaza) {
        Log.d("...", "fnAllZonasPuntos");
        StringBuilder where = new StringBuilder();
        where.append(" where idPlaza=" + idPlaza);
        StringBuilder sqlPlazaPuntos = new StringBuilder();
        sqlPlazaPuntos.append(" Select idPlaza,latitud,longitud");
        sqlPlazaPuntos.append(" from GRPlazasPuntos" + where.toString());

        final ArrayList<BeanPlazaPunto> listaPlazaPunto = new ArrayList<BeanPlazaPunto>();

        query(sqlPlazaPuntos.toString(), new RowCallback() {
            @Override
            public void onRow(long rowNum, Cursor row) {
                BeanPlazaPunto item = new BeanPlazaPunto();
                item.setIdPlaza(row.getInt(0));
                item.setLatitud(row.getFloat(1));
                item.setLongitud(row.getFloat(2));
                listaPlazaPunto.add(item);
            }
        });

        return listaPlazaPunto;
    }

    /**
     * True when exists reports a GRParaderos row whose nombre equals the quoted name.
     */
    public boolean existsParaderoNombre(String strParaderoNombre) {
        StringBuilder builderExists = new StringBuilder();
        builderExists.append(" Select idParadero, idPlaza, nombre, descripcion, urlImagen");
        builderExists.append(" from GRParaderos");
        builderExists.append(" where nombre=" + sqlText(strParaderoNombre));

        Log.d(getClass().getSimpleName(), "SQL <fnObtenerParaderoNombre>:" + builderExists.toString());
        return exists(builderExists.toString());
    }

    /**
     * Every payment type with id and description; obtenerPrimerTipoPago reads the same table with
     * LIMIT 1.
     */
    public ArrayList<BeanTipoPago> getTiposPago() {
        Log.d(getClass().getSimpleName(), "fnAllTipoPago");
        StringBuilder queryTipoPago = new StringBuilder();
        queryTipoPago.append(" Select idTipoPago, descripcion ");
        queryTipoPago.append(" from TRTipoPago");

        final ArrayList<BeanTipoPago> objTipoPago = new ArrayList<BeanTipoPago>();

        query(queryTipoPago.toString(), new RowCallback() {
            @Override
            public void onRow(long rowNum, Cursor row) throws Exception {
                BeanTipoPago tipoPago = new BeanTipoPago();
                tipoPago.setIdTipoPago(row.getInt(0));
                tipoPago.setDescripcion(row.getString(1));
                objTipoPago.add(tipoPago);
            }
        });
        return objTipoPago;
    }

    /**
     * Reads a numeric parameter from TRParametro, falling back to intDef: a stored "30" gives 30,
     * and a name with no row gives intDef. A value parseInt cannot read throws inside the
     * callback; if that exception reaches the catch here it is printed, and the slot still holds
     * the default.
     */
    public int getParametroIntervaloContador(String strNombre, int intDef) {
        Log.i(getClass().getSimpleName(), "fnObtnerParametroIntervaloContador");
        StringBuilder querySelectParam = new StringBuilder();
        querySelectParam.append(" Select valorParametro");
        querySelectParam.append(" From TRParametro");
        querySelectParam.append(" Where nombreParametro = " + sqlText(strNombre));

        // Seeding the slot with the default is what makes a missing parameter return intDef
        // instead of a value left by an earlier lookup.
        setResult(intDef);

        try {
            query(querySelectParam.toString(), new RowCallback() {
                @Override
                public void onRow(long rowNum, Cursor row) throws Exception {
                    // Each row overwrites the slot, so with a repeated name the last row's value
                    // wins.
                    setResult(Integer.parseInt(row.getString(0)));
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        // Both paths stored a boxed int, so the cast to Integer holds.
        return (getResult()!=null)?(Integer)getResult():intDef;
    }

    /**
     * Loads the zones with colours, stroke size and a float alpha; getZonaPuntos fetches each
     * zone's outline.
     */
    public ArrayList<BeanZona> getZonas() {
        Log.d("...", "fnAllZonas");

        StringBuilder sqlZonas = new StringBuilder();
        sqlZonas.append(" Select idZona,descripcion,fillColor,strokeColor,strokeSize,alpha");
        sqlZonas.append(" from GRZona");

        final ArrayList<BeanZona> listaZonas = new ArrayList<BeanZona>();

        query(sqlZonas.toString(), new RowCallback() {
            @Override
            public void onRow(long rowNum, Cursor row) {
                BeanZona item = new BeanZona();
                item.setIdZona(row.getInt(0));
                item.setDescripcion(row.getString(1));
                item.setFillColor(row.getString(2));
                item.setStrokeColor(row.getString(3));
                item.setStrokeSize(row.getInt(4));
                item.setAlpha(row.getFloat(5));
                listaZonas.add(item);
            }
        });

        return listaZonas;
    }

    /**
     * Returns a bean filled from one TRTipoPago row. The method never returns null: with an empty
     * table the bean keeps its default field values.
     */
    public BeanPagoPredeterminado obtenerPrimerTipoPago() {
        Log.d(getClass().getSimpleName(), "fnFirstTipoPago");
        StringBuilder querySelectFirsTipoPago = new StringBuilder();
        querySelectFirsTipoPago.append(" SELECT idTipoPago, descripcion");
        querySelectFirsTipoPago.append(" FROM TRTipoPago");
        // No ORDER BY is given, so which row counts as first is left to SQLite.
        querySelectFirsTipoPago.append(" LIMIT 1");

        final BeanPagoPredeterminado obj = new BeanPagoPredeterminado();

        query(querySelectFirsTipoPago.toString(), new RowCallback() {
            @Override
            public void onRow(long rowNum, Cursor row) throws Exception {
                obj.setIdTipoPago(row.getInt(0));
                obj.setNomTipoPago(row.getString(1));
            }
        });

        return obj;
    }

    /**
     * Outline points of one zone, read as floats like the plaza points.
     */
    public ArrayList<BeanZonaPunto> getZonaPuntos(int idZona) {
        Log.d("...", "fnAllZonasPuntos");
        StringBuilder where = new StringBuilder();
        where.append(" where idZona=" + idZona);
        StringBuilder sqlZonaPuntos = new StringBuilder();
        sqlZonaPuntos.append(" Select idZona,latitud,longitud");
        sqlZonaPuntos.append(" from GRZonaPuntos" + where.toString());

        final ArrayList<BeanZonaPunto> listaZonaPunto = new ArrayList<BeanZonaPunto>();

        query(sqlZonaPuntos.toString(), new RowCallback() {
            @Override
            public void onRow(long rowNum, Cursor row) {
                BeanZonaPunto item = new BeanZonaPunto();
                item.setIdZona(row.getInt(0));
                item.setLatitud(row.getFloat(1));
                item.setLongitud(row.getFloat(2));
                listaZonaPunto.add(item);
            }
        });

        return listaZonaPunto;
    }

    /**
     * True when GRValidacionTipoPago holds a row pairing the two ids, so service 2 with payment 3
     * needs a row with idtiposervicio 2 and idtipopago 3.
     */
    public boolean isTipoPagoEnabled(int intTipoServicio, int intTipoPago) {
        Log.d("DaoMaestros", "isTipoPagoEnabled(idTipoServicio =" + intTipoServicio + " and idTipoPago " + intTipoPago + ")");
        StringBuilder builderExist = new StringBuilder();
        builderExist.append(" Select  * from GRValidacionTipoPago ");
        builderExist.append(" where idtiposervicio = " + intTipoServicio + " and");
        builderExist.append(" idtipopago = " + intTipoPago);

        Log.d(getClass().getSimpleName(), "SQL <fnObtenerServicio>:" + builderExist.toString());
        return exists(builderExist.toString());
    }

    /**
     * Empties TRCliente, after which getCliente returns null. Returns executeSql's result, or
     * false after logging.
     */
    public boolean borrarClientes(){
        Log.d(getClass().getSimpleName(), "fnBorrarClientes");
        try {

            StringBuffer query = new StringBuffer();
            query.append(" DELETE FROM TRCliente");

            Log.d(getClass().getSimpleName(), "SQL <fnBorrarClientes" + query.toString());

            return executeSql(query.toString());
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnBorrarCliente>: " + e.getMessage());
            return false;
        }
    }

    /**
     * True when the service type id has a row in TRTipoServicio.
     */
    public boolean existsTipoServicio(int intTipoServicio) {
        Log.d("DaoMaestros", "fnValidarTipoServicio(idTipoServicio =" + intTipoServicio + ")");
        StringBuilder builderExists = new StringBuilder();
        builderExists.append(" Select  * from TRTipoServicio ");
        builderExists.append(" where idtiposervicio = " + intTipoServicio);

        Log.d(getClass().getSimpleName(), "SQL <fnObtenerServicio>:" + builderExists.toString());
        return exists(builderExists.toString());
    }

    /**
     * Removes only the client with this id; any other client rows stay.
     */
    public boolean borrarCliente(int idCliente){
        Log.d(getClass().getSimpleName(), "fnBorrarClientes(" + idCliente + ")");
        try {

            StringBuffer query = new StringBuffer();
            query.append(" DELETE FROM TRCliente");
            query.append(" where idCliente = ");
            query.append(idCliente);
            Log.d(getClass().getSimpleName(), "SQL <fnBorrarClientes" + query.toString());
            return executeSql(query.toString());
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnBorrarCliente>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Empties TRContactoPanico; grabarContactosConfianza calls this before inserting, so each save
     * replaces the whole contact list.
     */
    public boolean borrarClienteConfianza(){
        Log.d(getClass().getSimpleName(), "fnBorrarClienteConfianza");
        try {

            StringBuffer query = new StringBuffer();
            query.append(" DELETE FROM TRContactoPanico");
            Log.d(getClass().getSimpleName(), "SQL <fnBorrarClienteConfianza" + query.toString());
            return executeSql(query.toString());
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnBorrarClienteConfianza>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Marks the bean as a plain favorite, with ruta and reciente cleared, and checks that no
     * favorite exists at its origin. The flags are changed on the caller's object and stay changed
     * after the call.
     */
    public boolean isFavoritoValido(BeanFavorito obj){
        obj.setRuta(false);
        obj.setReciente(false);
        obj.setFavorito(true);
        return fnValidateFav(obj);
    }

    /**
     * Clears all saved places, routes and recents in TRLugarFavoritoRuta; errors are only logged.
     */
    public void borrarFavoritos(){
        try {
            List<String> queries = new ArrayList<String>();

            queries.add("DELETE FROM TRLugarFavoritoRuta");

            executeBatch(queries);
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnBorrarDatosBDFavorito>: " + e.getMessage());
        }
    }

    /**
     * Marks the bean as a recent entry and checks for a repeat; in this case fnValidateFav
     * compares the bean's destination with stored origins. The bean keeps the new flags.
     */
    public boolean isRecienteValido(BeanFavorito obj){
        obj.setRuta(false);
        obj.setReciente(true);
        obj.setFavorito(false);
        return fnValidateFav(obj);
    }

    /**
     * Empties these tables in list order through one executeBatch call. TRCliente,
     * TRContactoPanico and TRCampoDinamico are not in the list and keep their rows; errors are
     * only logged.
     */
    public void borrarDatosBD(){
        try {
            List<String> queries = new ArrayList<String>();

            queries.add("DELETE FROM TRTipoServicio");
            queries.add("DELETE FROM TRParametro");
            queries.add("DELETE FROM TRLugarFavorito");
            queries.add("DELETE FROM TRMotivoCancelacion");
            queries.add("DELETE FROM TRTipoPago");
            queries.add("DELETE FROM GRZona");
            queries.add("DELETE FROM GRZonaPuntos");
            queries.add("DELETE FROM GRZonaPuntosInteres");
            queries.add("DELETE FROM TRRecientes");
            queries.add("DELETE FROM TRLugarFavoritoRuta");

            executeBatch(queries);
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnBorrarDatosBD>: " + e.getMessage());
        }
    }

    /**
     * Marks the bean as a route and checks that no route with the same origin and destination is
     * stored; grabarFavoritos inserts the bean right after with the flags set here.
     */
    public boolean isRutaValida(BeanFavorito obj){
        obj.setRuta(true);
        obj.setReciente(false);
        obj.setFavorito(false);
        return fnValidateFav(obj);
    }

    /**
     * Empties TRCamposXMLCombo, the table grabarCamposXMLCombo fills; failures are only logged.
     */
    @Deprecated
    public void borrarCamposXMLCombo(){
        try {
            executeSql("DELETE FROM TRCamposXMLCombo");
        } catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnBorrarTRCamposXMLCombo>: " + e.getMessage());
        }
    }

    /**
     * Empties TRCamposXMLComboItems, the table grabarCamposXMLComboItems fills; failures are only
     * logged.
     */
    @Deprecated
    public void borrarCamposXMLComboItems() {
        try {
            executeSql("DELETE FROM TRCamposXMLComboItems");
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "Error SQL <fnBorrarTRCamposXMLComboItems>: " + e.getMessage());
        }
    }

    /**
     * Empties TRCamposXMLTexto, the table grabarCamposXMLTexto fills; failures are only logged.
     */
    @Deprecated
    public void borrarCamposXMLTexto(){
        try {
            executeSql("DELETE FROM TRCamposXMLTexto");
        } catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnBorrarTRCamposXMLTexto>: " + e.getMessage());
        }
    }

    /**
     * Runs caller-built statements through executeBatch and returns its result. Any exception goes
     * to the callback when one is given, is printed and logged, and ends in false.
     */
    public boolean executeSqlBatch (List<String> sql, ErrorCallback callback){
        try {
            // The JSON is built only for the debug log, yet it runs first, so a failure here skips
            // the batch and goes to the catch.
            String jsonQuerys = BeanMapper.toJson(sql);
            Log.d(getClass().getSimpleName(), "fnExecuteSqlBatch" + jsonQuerys);
            return executeBatch(sql);
        }catch(Exception e){
            if(callback!=null){
                callback.onError(e);
            }
            e.printStackTrace();
            Log.d(getClass().getSimpleName(), "Error SQL <fnExecuteSqlBatch>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns the description of item intIdCombo of the 'FC' combo strCodCombo, matching
     * TRCampoDinamico on Codigo and codigoItem; the value travels through the shared slot set by
     * the callback.
     */
    public String getDetalleCamposXMLComboItems(String strCodCombo, int intIdCombo) {

        Log.d(getClass().getSimpleName(),"***************** " +
                        "fnGetDetailCamposDinamicosXMLComboItems:codCombo["+strCodCombo+"]" +
                        "codigoItem["+intIdCombo+"]"
        );

        query(" SELECT Descripcion "
                + "FROM TRCampoDinamico "
                + "WHERE Tipo = 'FC' "
                + "AND Codigo = "+sqlText(strCodCombo)+" "
                + "AND codigoItem = "+intIdCombo,
                new RowCallback() {

                    @Override
                    public void onRow(long rowNum, Cursor row) throws Exception {
                        setResult(row.getString(0));
                    }
                });

        Object result = getResult();

        Log.d(getClass().getSimpleName(),"***************** " +
                        "fnGetDetailCamposDinamicosXMLComboItems"
                        + ":result["+(result==null?"":(String)result)+"]"
        );

        // A null slot maps to an empty string, so callers never receive null.
        return (result!=null)?(String)result:"";
    }

    /**
     * Same lookup for 'C' filter combos; the ids match those getCamposXMLFiltroComboItems puts in
     * idCombo.
     */
    public String getDetalleCamposXMLFiltroComboItems(String strCodCombo, int intIdCombo) {
        Log.d(getClass().getSimpleName(),"***************** " +
                        "fnGetDetailCamposDinamicosXMLFiltroComboItems:codCombo["+strCodCombo+"]" +
                        "codigoItem["+intIdCombo+"]"
        );

        query(" SELECT Descripcion "
                + "FROM TRCampoDinamico "
                + "WHERE Tipo = 'C' "
                + "AND Codigo = "+sqlText(strCodCombo)+" "
                + "AND codigoItem = "+intIdCombo,
                new RowCallback() {

                    @Override
                    public void onRow(long rowNum, Cursor row) throws Exception {
                        setResult(row.getString(0));
                    }
                });

        Object result = getResult();

        Log.d(getClass().getSimpleName(),"***************** " +
                        "fnGetDetailCamposDinamicosXMLFiltroComboItems"
                        + ":result["+(result==null?"":(String)result)+"]"
        );

        return (result!=null)?(String)result:"";
    }

    /**
     * Returns the stored text of a TRParametro entry by name through the shared slot; a null slot
     * or any exception gives an empty string.
     */
    public String getParameterString(String strNombre) {
        final String defRes = "";
        Log.d(getClass().getSimpleName(), "fnGetParameterFromMaster");
        try {
            StringBuilder sqlObtenerParametro = new StringBuilder();
            sqlObtenerParametro.append(" Select valorParametro");
            sqlObtenerParametro.append(" From TRParametro");
            sqlObtenerParametro.append(" Where nombreParametro = " + sqlText(strNombre));

            query(sqlObtenerParametro.toString(), new RowCallback() {
                @Override
                public void onRow(long rowNum, Cursor row) throws Exception {
                    setResult(row.getString(0));
                }
            });

            Object result = getResult();
            // toString keeps the result as text whatever type the slot holds.
            return (result != null ? result.toString() : defRes);
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Treats a parameter as true only when its stored text is exactly "1"; "true", "01" or " 1"
     * read as false. Any exception gives false.
     */
    public boolean getParameterBoolean(String strNombre) {

        Log.d(getClass().getSimpleName(), "fnGetParameterFromMaster");
        final boolean defRes = false;
        try {
            StringBuilder sqlObtenerParametro = new StringBuilder();
            sqlObtenerParametro.append(" Select valorParametro");
            sqlObtenerParametro.append(" From TRParametro");
            sqlObtenerParametro.append(" Where nombreParametro = " + sqlText(strNombre));

            query(sqlObtenerParametro.toString(), new RowCallback() {
                @Override
                public void onRow(long rowNum, Cursor row) throws Exception {
                    // The comparison stores a Boolean in the slot, which the return below unboxes.
                    setResult(row.getString(0).equals("1"));
                }
            });

            return (getResult() != null ? (boolean) getResult() : defRes);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Inserts the combo beans into TRCamposXMLCombo as one batch; the selected index is written as
     * a number and required as 1 or 0. An exception while building or running the batch is logged
     * and gives false.
     */
    @Deprecated
    public boolean grabarCamposXMLCombo(List<BeanCamposXMLCombo> objCampoDinamicoXMLCombo){
        try {
            List<String> queries = new ArrayList<String>();

            for (BeanCamposXMLCombo cd : objCampoDinamicoXMLCombo) {
                StringBuffer query = new StringBuffer();
                query.append("INSERT INTO TRCamposXMLCombo ("
                        + "codigoCombo, "
                        + "nombre, "
                        + "valorCombo, "
                        + "itemSelected, "
                        + "requerido) VALUES (");
                query.append(sqlText(cd.getCodigoCombo()));
                query.append(",");
                query.append(sqlText(cd.getNombre()));
                query.append(",");
                query.append(sqlText(cd.getValorCombo()));
                query.append(",");
                // itemSelected is an int, so it goes in unquoted, unlike the text columns around
                // it.
                query.append(cd.getItemSelected());
                query.append(",");
                if (cd.isRequerido()) {
                    query.append(1);
                }else{
                    query.append(0);
                }
                query.append(")");
                Log.d(getClass().getSimpleName(), "<fnGrabarCamposXMLCombo>: SQL " + query.toString());
                queries.add(query.toString());
            }

            return executeBatch(queries);
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnGrabarCamposXMLCombo>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Same batch pattern for TRCamposXMLComboItems: combo code, numeric item id and name per bean.
     */
    @Deprecated
    public boolean grabarCamposXMLComboItems(List<BeanCamposXMLComboItems> objCamposDinamicosXMLComboItems){
        try {
            List<String> queries = new ArrayList<String>();

            for (BeanCamposXMLComboItems cd : objCamposDinamicosXMLComboItems) {
                StringBuffer query = new StringBuffer();
                query.append("INSERT INTO TRCamposXMLComboItems ("
                        + "codigoCombo, "
                        + "idCombo, "
                        + "nombre) VALUES (");
                query.append(sqlText(cd.getCodigoCombo()));
                query.append(",");
                query.append(cd.getIdCombo());
                query.append(",");
                query.append(sqlText(cd.getNombre()));
                query.append(")");

                Log.d(getClass().getSimpleName(), "<fnGrabarCamposXMLComboItem>: SQL " + query.toString());
                queries.add(query.toString());
            }

            return executeBatch(queries);
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnGrabarCamposXMLComboItem>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Same batch pattern for TRCamposXMLTexto; default value and current text both pass through
     * sqlText, so nulls are stored as NULL.
     */
    @Deprecated
    public boolean grabarCamposXMLTexto(List<BeanCamposXMLTexto> objCamposDinamicosXMLTexto){
        try {
            List<String> queries = new ArrayList<String>();

            for (BeanCamposXMLTexto cd : objCamposDinamicosXMLTexto) {
                StringBuffer query = new StringBuffer();
                query.append("INSERT INTO TRCamposXMLTexto ("
                        + "codigoTexto, "
                        + "valorDefault, "
                        + "nombre, "
                        + "valorTexto, "
                        + "requerido "
                        + ") VALUES (");
                query.append(sqlText(cd.getCodigoTexto()));
                query.append(",");
                // The default value fills the valorDefault column, second in the column list
                // above.
                query.append(sqlText(cd.getValorDefault()));
                query.append(",");
                query.append(sqlText(cd.getNombre()));
                query.append(",");
                query.append(sqlText(cd.getValorTexto()));
                query.append(",");
                if(cd.isRequerido()){
                    query.append(1);
                }else{
                    query.append(0);
                }
                query.append(")");
                Log.d(getClass().getSimpleName(), "<fnGrabarCamposXMLTexto>: SQL " + query.toString());
                queries.add(query.toString());
            }

            return executeBatch(queries);
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnGrabarCamposXMLTexto>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Saves the signed-in client as the only row: TRCliente is dropped and rebuilt from
     * createTableSql before the insert, so earlier rows are gone. Errors inside
     * dropAndCreateTablaCliente go to the callback there and do not stop the insert; an exception
     * here also reaches the callback and makes the result false.
     */
    public boolean grabarCliente(BeanClienteUsuario cliente, ErrorCallback callback){
        try {
            // Must run before the INSERT; rebuilding also brings the table's columns in line with
            // createTableSql.
            dropAndCreateTablaCliente(callback);

            StringBuffer query = new StringBuffer();
            query.append(" INSERT INTO TRCliente ( ");
            query.append(" idCliente, idEmpresa, nombreCompleto, nombres,  dtfechaNacimiento, email, codigoActivacion, tipoCliente, ");
            query.append(" paterno, materno, rol, celular, codCentroCosto, nomEmpresa, codigoIMEI, dni, userTokenId,flagRealizandoPago,");
            query.append(" idCentroCosto, saldoInicial,saldoActual,saldoPrepago,descCentroCosto, idAprobador, aprobador, area, idSupervisor, ");
            query.append(" supervisor, isTarifaDolares, isTerminosAceptado, flagHorarioEspecial, isLogout, ");
            query.append(" activo ");
            query.append(" ) VALUES (");
            query.append(cliente.getIdCliente());
            query.append(",");
            query.append(cliente.getIdEmpresa());
            query.append(",");
            query.append(sqlText(cliente.getNombreCompleto()));
            query.append(",");
            query.append(sqlText(cliente.getNombres()));
            query.append(",");
            query.append(sqlText(cliente.getDtfechaNacimiento()));
            query.append(",");
            query.append(sqlText(cliente.getEmail()));
            query.append(",");
            query.append(sqlText(cliente.getCodigoActivacion()));
            query.append(",");
            query.append(sqlText(cliente.getTipoCliente()));
            query.append(",");
            query.append(sqlText(cliente.getPaterno()));
            query.append(",");
            query.append(sqlText(cliente.getMaterno()));
            query.append(",");
            query.append(cliente.getRol());
            query.append(",");
            query.append(sqlText(cliente.getCelular()));
            query.append(",");
            query.append(sqlText(cliente.getCodCentroCosto()));
            query.append(",");
            query.append(sqlText(cliente.getNomEmpresa()));
            query.append(",");
            query.append(sqlText(cliente.getCodigoIMEI()));
            query.append(",");
            query.append(sqlText(cliente.getDni()));
            query.append(",");
            query.append(sqlText(cliente.getUserTokenId()));
            query.append(",");
            query.append(cliente.getFlagRealizandoPago());
            query.append(",");
            query.append(cliente.getIdCentroCosto());
            query.append(",");
            query.append(cliente.getSaldoInicial());
            query.append(",");
            query.append(cliente.getSaldoActual());
            query.append(",");
            query.append(cliente.getSaldoPrepago());
            query.append(",");
            query.append(sqlText(cliente.getDescCentroCosto()));
            query.append(",");
            query.append(cliente.getIdAprobador());
            query.append(",");
            query.append(sqlText(cliente.getAprobador()));
            query.append(",");
            query.append(sqlText(cliente.getArea()));
            query.append(",");
            query.append(cliente.getIdSupervisor());
            query.append(",");
            query.append(sqlText(cliente.getSupervisor()));
            query.append(",");
            query.append(cliente.isTarifaDolares() ? 1 : 0);
            query.append(",");
            query.append(cliente.isTerminosAceptado() ? 1 : 0);
            query.append(",");
            query.append(cliente.isFlagHorarioEspecial()?1:0);
            query.append(",");
            query.append(cliente.isLogout()?1:0);
            query.append(",");
            // activo is always written as 0 for a newly saved client. The direccion columns are
            // not part of this insert and stay NULL until actualizarCliente sets them.
            query.append(0);
            query.append(")");

            Log.d(getClass().getSimpleName(), "SQL <fnGrabarClienteApp>: " + query.toString());
            return executeSql(query.toString());
        }catch(Exception e){
            if(callback!=null){
                callback.onError(e);
            }
            Log.d(getClass().getSimpleName(), "Error SQL <fnGrabarClienteApp>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Replaces the trusted contacts: borrarClienteConfianza runs first, outside the try, then one
     * insert per contact is queued into a single batch. With an empty list the table ends up
     * empty.
     */
    public boolean grabarContactosConfianza(ArrayList<BeanContacto> arrContacto){
        Log.d("DaoMaestros", "fnGrabarContactosConfianza");
        // Runs even if building the batch later fails, so a failed save leaves no contacts stored.
        borrarClienteConfianza();
        try {
            List<String> queries = new ArrayList<String>();
            StringBuffer query;

            for (BeanContacto cf : arrContacto) {
                query = new StringBuffer();
                query.append("INSERT INTO TRContactoPanico ("
                        + "idContacto,"
                        + "idCliente, "
                        + "nombre, "
                        + "telefono) VALUES (");

                // idContacto and idCliente go through sqlText like the text columns, so they are
                // sent as quoted literals.
                query.append(sqlText(cf.getIdContacto()));
                query.append(",");
                query.append(sqlText(cf.getIdCliente()));
                query.append(",");
                query.append(sqlText(cf.getNombre()));
                query.append(",");
                query.append(sqlText(cf.getTelefono()));
                query.append(")");
                Log.d(getClass().getSimpleName(), "<fnGrabarContactosConfianza>: SQL " + query.toString());
                queries.add(query.toString());
            }

            return executeBatch(queries);
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnGrabarContactosConfianza>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Stores a list of places. For each bean a route row is queued when it is a route not yet
     * stored, and a favorite row when it was a favorite not already saved at that origin; a bean
     * that is both yields two rows with the same id. The checks read the table, not statements
     * queued earlier in this call. nombreFavorito and tipoFavorito are not part of these inserts.
     */
    public boolean grabarFavoritos(List<BeanFavorito> arrFavoritos){
        List<String> queries = new ArrayList<String>();
        StringBuffer query;
        if (arrFavoritos != null) {
            for (BeanFavorito ds : arrFavoritos) {
                // Read before isRutaValida runs, because that call sets favorito to false on the
                // bean; reading ds.isFavorito() afterwards would skip the favorite row.
                boolean esFavorito = ds.isFavorito();

                // isRutaValida sets the flags to ruta 1, favorito 0, reciente 0, which is what the
                // insert below writes.
                if (ds.isRuta() && isRutaValida(ds)) {
                    query = new StringBuffer();
                    query.append("INSERT INTO TRLugarFavoritoRuta (idLugarFavorito, idCliente, nombreOrigen, descripcionOrigen, latitudOrigen, longitudOrigen, nombreDestino, descripcionDestino, latitudDestino, longitudDestino, ruta, favorito,reciente,referenciaDireccionOrigen) VALUES (");
                    query.append(ds.getIdClienteFavorito());
                    query.append(",");
                    query.append(ds.getIdCliente());
                    query.append(",'");
                    query.append(StringUtils.escapeQuotes(ds.getNombreOrigen()));
                    query.append("','");
                    query.append(StringUtils.escapeQuotes(ds.getDescripcionOrigen()));
                    query.append("',");
                    query.append(ds.getLatitudOrigen());
                    query.append(",");
                    query.append(ds.getLongitudOrigen());
                    query.append(",'");
                    query.append(StringUtils.escapeQuotes(ds.getNombreDestino()));
                    query.append("','");
                    query.append(StringUtils.escapeQuotes(ds.getDescripcionDestino()));
                    query.append("',");
                    query.append(ds.getLatitudDestino());
                    query.append(",");
                    query.append(ds.getLongitudDestino());
                    query.append(",");
                    query.append(ds.isRuta() ? 1 : 0);
                    query.append(",");
                    query.append(ds.isFavorito() ? 1 : 0);
                    query.append(",");
                    query.append(ds.isReciente() ? 1 : 0);
                    query.append(",'");
                    query.append(StringUtils.escapeQuotes(ds.getReferenciaDireccionOrigen()));
                    query.append("')");
                    Log.d("fnGrabarFavAllRuta", query.toString());
                    queries.add(query.toString());
                }

                // isFavoritoValido sets the flags to favorito only, so this row is stored with
                // ruta 0, favorito 1, reciente 0 even when the bean was also a route.
                if (esFavorito && isFavoritoValido(ds)) {
                    query = new StringBuffer();
                    query.append("INSERT INTO TRLugarFavoritoRuta (idLugarFavorito, idCliente, nombreOrigen, descripcionOrigen, latitudOrigen, longitudOrigen, nombreDestino, descripcionDestino, latitudDestino, longitudDestino, ruta, favorito,reciente,referenciaDireccionOrigen) VALUES (");
                    query.append(ds.getIdClienteFavorito());
                    query.append(",");
                    query.append(ds.getIdCliente());
                    query.append(",'");
                    query.append(StringUtils.escapeQuotes(ds.getNombreOrigen()));
                    query.append("','");
                    query.append(StringUtils.escapeQuotes(ds.getDescripcionOrigen()));
                    query.append("',");
                    query.append(ds.getLatitudOrigen());
                    query.append(",");
                    query.append(ds.getLongitudOrigen());
                    query.append(",'");
                    query.append(StringUtils.escapeQuotes(ds.getNombreDestino()));
                    query.append("','");
                    query.append(StringUtils.escapeQuotes(ds.getDescripcionDestino()));
                    query.append("',");
                    query.append(ds.getLatitudDestino());
                    query.append(",");
                    query.append(ds.getLongitudDestino());
                    query.append(",");
                    query.append(ds.isRuta() ? 1 : 0);
                    query.append(",");
                    query.append(ds.isFavorito() ? 1 : 0);
                    query.append(",");
                    query.append(ds.isReciente() ? 1 : 0);
                    query.append(",'");
                    query.append(StringUtils.escapeQuotes(ds.getReferenciaDireccionOrigen()));
                    query.append("')");
                    Log.d("fnGrabarFavAllFav", query.toString());
                    queries.add(query.toString());
                }
            }

            // Only DatabaseHelper.SqlException is caught; an exception of another type from the
            // loop above or the batch reaches the caller.
            try {
                return executeBatch(queries);
            }catch (DatabaseHelper.SqlException e){
                e.printStackTrace();
                return false;
            }
        }else {
            // A null list counts as nothing to save and is reported as success.
            return true;
        }
    }

    /**
     * Saves the bean as a plain favorite after forcing its flags; the insert variant follows the
     * same RemoteConfig switch as the readers, so the reference column is written only when it
     * will be read. Unlike grabarFavoritos, no repeat check runs here.
     */
    public boolean grabarFavoritoFav(BeanFavorito objFavCab) {
        objFavCab.setRuta(false);
        objFavCab.setReciente(false);
        objFavCab.setFavorito(true);
        if (RemoteConfig.isFavoriteAddressReferenceShown(context)) {
            return insertFavoritoNew(objFavCab);
        } else {
            return insertFavorito(objFavCab);
        }
    }

    /**
     * Same as grabarFavoritoFav with the flags set for a recent entry, the shape
     * getFavoritosReciente lists.
     */
    public boolean grabarFavoritoReciente(BeanFavorito objFavReciente) {
        objFavReciente.setRuta(false);
        objFavReciente.setReciente(true);
        objFavReciente.setFavorito(false);
        if (RemoteConfig.isFavoriteAddressReferenceShown(context)) {
            return insertFavoritoNew(objFavReciente);
        } else {
            return insertFavorito(objFavReciente);
        }
    }

    /**
     * Same as grabarFavoritoFav with the flags set for a route, the shape getFavoritosRuta lists.
     */
    public boolean grabarFavoritoRuta(BeanFavorito objFavRuta) {
        objFavRuta.setRuta(true);
        objFavRuta.setReciente(false);
        objFavRuta.setFavorito(false);
        if (RemoteConfig.isFavoriteAddressReferenceShown(context)) {
            return insertFavoritoNew(objFavRuta);
        } else {
            return insertFavorito(objFavRuta);
        }
    }

    /**
     * Queues one TRLugarFavorito insert per place and runs them as a batch; coordinates go in as
     * plain numbers and the text fields through sqlText. Errors are logged and give false.
     */
    public boolean grabarLugaresFavorito(List<BeanLugarFavorito> arrLugarFavorito){
        try {
            List<String> queries = new ArrayList<String>();

            for(BeanLugarFavorito lf : arrLugarFavorito){
                StringBuffer query = new StringBuffer();
                query.append("INSERT INTO TRLugarFavorito (idLugarFavorito, idCliente, latitud, longitud, direccion, numero, nombre, refOrigen) VALUES (");
                query.append(lf.getIdLugarFavorito());
                query.append(",");
                query.append(lf.getIdCliente());
                query.append(",");
                query.append(lf.getLatitud());
                query.append(",");
                query.append(lf.getLongitud());
                query.append(",");
                query.append(sqlText(lf.getDireccion()));
                query.append(",");
                query.append(sqlText(lf.getNumero()));
                query.append(",");
                query.append(sqlText(lf.getNombre()));
                query.append(",");
                query.append(sqlText(lf.getRefOrigen()));
                query.append(")");

                queries.add(query.toString());
            }

            return executeBatch(queries);
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnGrabarLugaresFavorito>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Same batch pattern for cancel reasons, read back by getMotivosCancelacion. Existing rows are
     * not deleted here; borrarDatosBD empties this table.
     */
    public boolean grabarMotivosCancelacion(List<BeanMotivoCancelacion> motivoCancelacions){
        try {
            List<String> queries = new ArrayList<String>();

            for(BeanMotivoCancelacion mc : motivoCancelacions){
                StringBuffer query = new StringBuffer();
                query.append("INSERT INTO TRMotivoCancelacion (idMotivoCancel, descripcion) VALUES (");
                query.append(mc.getIdMotivoCancel());
                query.append(",");
                query.append(sqlText(mc.getDescripcion()));
                query.append(")");
                queries.add(query.toString());
            }

            return executeBatch(queries);
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnGrabarMotivoCancelacion>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Inserts the parameters read by getParameterString, getParameterBoolean and
     * getParametroIntervaloContador. Values are stored as quoted text, so a numeric parameter must
     * be text parseInt can read, and a flag must be exactly "1" to read as true.
     */
    public boolean grabarParametros(List<BeanParametro> objParametro){
        try {
            // Logs the whole list as JSON; if serialization throws, the catch below returns false
            // before any insert.
            Log.d("JSON-fnGrabarParametro", BeanMapper.toJson(objParametro));

            List<String> queries = new ArrayList<String>();
            StringBuffer query;

            for (BeanParametro pm : objParametro) {

                query = new StringBuffer();
                query.append("INSERT INTO TRParametro (idParametro, nombreParametro,valorParametro) VALUES (");
                query.append(pm.getIdParametro());
                query.append(",");
                query.append(sqlText(pm.getNombreParametro()));
                query.append(",");
                query.append(sqlText(pm.getValorParametro()));
                query.append(")");
                queries.add(query.toString());

            }
            return executeBatch(queries);
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnGrabarParametro>: " + e.getMessage());
            return false;
        }

    }

    /**
     * Drops TRCliente and recreates it from createTableSql as two separate statements, so if the
     * create fails the table stays absent. Any error is printed, passed to the callback and
     * logged; nothing is thrown.
     */
    public void dropAndCreateTablaCliente(ErrorCallback callback){
        Log.d(getClass().getSimpleName(), "dropAndCreateTRCliente");
        try {
            StringBuffer query;

            query = new StringBuffer();
            // IF EXISTS lets the drop succeed on a database where the table was never created.
            query.append(" DROP TABLE IF EXISTS TRCliente;");
            Log.d(getClass().getSimpleName(), "SQL <dropAndCreateTRCliente" + query.toString());
            executeSql(query.toString());

            query = new StringBuffer();
            query.append(createTableSql);
            Log.d(getClass().getSimpleName(), "SQL <dropAndCreateTRCliente" + query.toString());
            executeSql(query.toString());
        }
        catch(Exception e){
            e.printStackTrace();
            if(callback!=null){
                callback.onError(e);
            }
            Log.d(getClass().getSimpleName(), "Error SQL <dropAndCreateTRCliente>: " + e.getMessage());
        }
    }

    /**
     * Batch insert of payment types read by getTiposPago and obtenerPrimerTipoPago; errors are
     * logged and give false.
     */
    public boolean grabarTiposPago(List<BeanTipoPago> beanTipoPago){
        Log.d(getClass().getSimpleName(), "fnGrabarTipoPago");
        try {
            List<String> queries = new ArrayList<String>();

            for(BeanTipoPago tp : beanTipoPago){
                StringBuffer query = new StringBuffer();
                query.append("INSERT INTO TRTipoPago (idTipoPago, descripcion) VALUES (");
                query.append(tp.getIdTipoPago());
                query.append(",");
                query.append(sqlText(tp.getDescripcion()));
                query.append(")");
                queries.add(query.toString());
            }

            return executeBatch(queries);
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnGrabarTipoPago>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Saves the selected index of an 'FC' combo header. The row is chosen by Codigo equal to the
     * quoted strTipo with an empty codigoItem, so item rows of the same combo keep their values.
     */
    public boolean actualizarCampoComboDinamico(String strCodigo, String strTipo,
                                                                    int intItemSelected
    ){
        try {

            StringBuffer query = new StringBuffer();
            query.append("UPDATE TRCampoDinamico SET ");
            query.append(" Value = ");
            // The index is an int and goes in unquoted.
            query.append(intItemSelected);
            query.append(" WHERE Codigo = ");
            query.append(sqlText(strTipo));
            query.append(" AND Tipo = 'FC'");
            query.append(" AND codigoItem = ''");

            Log.d(getClass().getSimpleName(), "SQL <fnActualizarCamposDinamicosXMLCombo>: " + query.toString());
            return executeSql(query.toString());
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnActualizarCamposDinamicosXMLCombo>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns the client with the lowest idCliente, or null when TRCliente is empty. The column
     * indexes in the callback follow this select list, so both must change together; the direccion
     * columns are not read.
     */
    public BeanClienteUsuario getCliente() {
        Log.d("DaoMaestros", "fnListarClienteApp");
        StringBuilder strCliente = new StringBuilder();

        strCliente.append(" Select ");
        strCliente.append(" idCliente, idEmpresa, nombreCompleto, nombres, dtfechaNacimiento, email, codigoActivacion, tipoCliente, ");
        strCliente.append(" paterno, materno, rol, celular, codCentroCosto, nomEmpresa, codigoIMEI, dni, userTokenId, flagRealizandoPago,idCentroCosto, ");
        strCliente.append(" saldoInicial,saldoActual,saldoPrepago,descCentroCosto ,idAprobador ,aprobador ,area ,idSupervisor ,supervisor, isTarifaDolares,");
        strCliente.append(" isTerminosAceptado, flagHorarioEspecial, isLogout ");
        strCliente.append(" from TRCliente ");
        strCliente.append(" Order by idCliente ASC Limit 1 ");

        Log.d(getClass().getSimpleName(), "SQL <fnListarClienteApp>:" + strCliente.toString());
        // Clearing first keeps a value left by an earlier lookup from being returned when the
        // table is empty.
        setResult(null);
        query(strCliente.toString(), new RowCallback() {
            @Override
            public void onRow(long rowNum, Cursor row) throws Exception {
                BeanClienteUsuario beanClienteApp= new BeanClienteUsuario();

                beanClienteApp.setIdCliente(row.getInt(0));
                beanClienteApp.setIdEmpresa(row.getInt(1));
                beanClienteApp.setNombreCompleto(row.getString(2));
                beanClienteApp.setNombres(row.getString(3));
                beanClienteApp.setDtfechaNacimiento(row.getString(4));
                beanClienteApp.setEmail(row.getString(5));
                beanClienteApp.setCodigoActivacion(row.getString(6));
                beanClienteApp.setTipoCliente(row.getString(7));

                beanClienteApp.setPaterno(row.getString(8));
                beanClienteApp.setMaterno(row.getString(9));
                beanClienteApp.setRol(row.getInt(10));
                beanClienteApp.setCelular(row.getString(11));
                beanClienteApp.setCodCentroCosto(row.getString(12));
                beanClienteApp.setNomEmpresa(row.getString(13));
                beanClienteApp.setCodigoIMEI(row.getString(14));
                beanClienteApp.setDni(row.getString(15));

                beanClienteApp.setUserTokenId(row.getString(16));
                beanClienteApp.setFlagRealizandoPago(row.getInt(17));
                beanClienteApp.setIdCentroCosto(row.getInt(18));
                beanClienteApp.setSaldoInicial(row.getDouble(19));
                beanClienteApp.setSaldoActual(row.getDouble(20));
                beanClienteApp.setSaldoPrepago(row.getDouble(21));
                beanClienteApp.setDescCentroCosto(row.getString(22));

                beanClienteApp.setIdAprobador(row.getInt(23));
                beanClienteApp.setAprobador(row.getString(24));
                beanClienteApp.setArea(row.getString(25));
                beanClienteApp.setIdSupervisor(row.getInt(26));
                beanClienteApp.setSupervisor(row.getString(27));
                beanClienteApp.setTarifaDolares(row.getInt(28) == 1);
                beanClienteApp.setTerminosAceptado(row.getInt(29) == 1);
                beanClienteApp.setFlagHorarioEspecial(row.getInt(30) == 1);
                beanClienteApp.setLogout(row.getInt(31) == 1);
                // The bean goes back through the shared slot rather than a local list.
                setResult(beanClienteApp);
            }
        });

        return (BeanClienteUsuario)getResult();
    }

    /**
     * Same as actualizarCampoComboDinamico for 'C' filter combos, whose selection
     * getCamposXMLFiltroCombo reads back.
     */
    public boolean actualizarCampoFiltroCombo(String strCodigo, String strTipo,
                                                 int intItemSelected
    ){
        try {

            StringBuffer query = new StringBuffer();
            query.append("UPDATE TRCampoDinamico SET ");
            query.append(" Value = ");
            query.append(intItemSelected);
            query.append(" WHERE Codigo = ");
            query.append(sqlText(strTipo));
            query.append(" AND Tipo = 'C'");
            query.append(" AND codigoItem = ''");

            Log.d(getClass().getSimpleName(), "SQL <fnActualizarCamposDinamicosXMLFiltroCombo>: " + query.toString());
            return executeSql(query.toString());
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnActualizarCamposDinamicosXMLFiltroCombo>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Looks up a payment type description by id through the shared slot and returns an empty
     * string when the slot is null.
     */
    public String getPaymentTypeDescription(int intIdTipoPago) {
        Log.d(getClass().getSimpleName(), "fnNameTipoPago.idTipoPago[" + intIdTipoPago + "]");
        query(" SELECT descripcion "
                + " FROM TRTipoPago"
                + " WHERE idTipoPago =" + intIdTipoPago,
                new RowCallback() {
                    @Override
                    public void onRow(long rowNum, Cursor row) throws Exception {
                        setResult(row.getString(0));
                    }
                });

        Object result = getResult();

        Log.d(getClass().getSimpleName(), "fnNameTipoPago.Nombre[" + result + "]");
        return (result == null ? "" : (String)result);
    }

    /**
     * Writes the text of an 'A' field quoted by sqlText, so a null value is stored as NULL;
     * getCamposXMLTexto reads it back.
     */
    @Deprecated
    public boolean actualizarCampoTexto(String strValor, String strCodigo){
        try {

            StringBuffer query = new StringBuffer();
            query.append("UPDATE TRCampoDinamico SET ");
            query.append(" Value = ");
            query.append(sqlText(strValor));
            query.append(" WHERE Codigo = ");
            query.append(sqlText(strCodigo));
            query.append(" AND Tipo = 'A'");

            Log.d(getClass().getSimpleName(), "SQL <fnActualizarCamposDinamicosXMLTexto>: " + query.toString());
            return executeSql(query.toString());
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnActualizarCamposDinamicosXMLTexto>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Same lookup pattern as getPaymentTypeDescription for TRTipoServicio.
     */
    public String getServiceTypeDescription(int intIdTipoServicio){
        Log.d(getClass().getSimpleName(), "fnNameTipoServicio.idTipoServicio[" + intIdTipoServicio + "]");
        StringBuilder sqlServicio = new StringBuilder();
        sqlServicio.append(" SELECT descripcion ");
        sqlServicio.append(" FROM TRTipoServicio");
        sqlServicio.append(" WHERE idTipoServicio =");
        sqlServicio.append(intIdTipoServicio);

        Log.d(getClass().getSimpleName(), "SQL <fnNameTipoServicio>:" + sqlServicio.toString());
        query(sqlServicio.toString(), new RowCallback() {
            @Override
            public void onRow(long rowNum, Cursor row) throws Exception {
                setResult(row.getString(0));
            }
        });

        Object result = getResult();
        return (result==null)?"":(String)result;
    }

    /**
     * Rewrites the client row with the bean's values, matched on idCliente. idAprobador,
     * aprobador, area, idSupervisor, supervisor and activo are not in the SET list and keep their
     * stored values, while direccion and its coordinates are written here. Returns executeSql's
     * result, or false after logging.
     */
    public boolean actualizarCliente(BeanClienteUsuario objCliente) {
        try {

            StringBuffer query = new StringBuffer();
            query.append(" UPDATE TRCliente SET ");
            query.append(" idCliente =");
            query.append(objCliente.getIdCliente());
            query.append(",");
            query.append(" idEmpresa =");
            query.append(objCliente.getIdEmpresa());
            query.append(",");
            query.append(" nombreCompleto =");
            query.append(sqlText(objCliente.getNombreCompleto()));
            query.append(",");
            query.append(" nombres =");
            query.append(sqlText(objCliente.getNombres()));
            query.append(",");
            query.append(" dtfechaNacimiento =");
            query.append(sqlText(objCliente.getDtfechaNacimiento()));
            query.append(",");
            query.append(" email =");
            query.append(sqlText(objCliente.getEmail()));
            query.append(",");
            query.append(" codigoActivacion =");
            query.append(sqlText(objCliente.getCodigoActivacion()));
            query.append(",");
            query.append(" tipoCliente =");
            query.append(sqlText(objCliente.getTipoCliente()));
            query.append(",");

            query.append(" paterno =");
            query.append(sqlText(objCliente.getPaterno()));
            query.append(",");
            query.append(" materno =");
            query.append(sqlText(objCliente.getMaterno()));
            query.append(",");
            query.append(" rol =");
            query.append(objCliente.getRol());
            query.append(",");
            query.append(" celular =");
            query.append(sqlText(objCliente.getCelular()));
            query.append(",");
            query.append(" codCentroCosto =");
            query.append(sqlText(objCliente.getCodCentroCosto()));
            query.append(",");
            query.append(" nomEmpresa =");
            // A null company name is stored as an empty string rather than NULL, unlike the other
            // text columns.
            query.append(sqlText(objCliente.getNomEmpresa()== null ? "" : objCliente.getNomEmpresa()));
            query.append(",");
            query.append(" codigoIMEI =");
            query.append(sqlText(objCliente.getCodigoIMEI()));
            query.append(",");
            query.append(" dni =");
            query.append(sqlText(objCliente.getDni()));
            query.append(",");

            query.append(" userTokenId =");
            query.append(sqlText(objCliente.getUserTokenId()));
            query.append(",");
            query.append(" flagRealizandoPago =");
            query.append(objCliente.getFlagRealizandoPago());
            query.append(",");
            query.append(" idCentroCosto =");
            query.append(objCliente.getIdCentroCosto());
            query.append(",");
            query.append(" saldoInicial =");
            query.append(objCliente.getSaldoInicial());
            query.append(",");
            query.append(" saldoActual =");
            query.append(objCliente.getSaldoActual());

            query.append(",");
            query.append(" saldoPrepago =");
            query.append(objCliente.getSaldoPrepago());
            query.append(",");

            // Only this update writes the address columns; grabarCliente leaves them empty.
            query.append(" direccion =");
            query.append(sqlText(objCliente.getDireccion()));
            query.append(",");
            query.append(" direccionLatitud =");
            query.append(objCliente.getDireccionLatitud());
            query.append(",");
            query.append(" direccionLongitud =");
            query.append(objCliente.getDireccionLongitud());

            query.append(",");
            query.append(" descCentroCosto =");
            query.append(sqlText(objCliente.getDescCentroCosto()));
            query.append(",");
            query.append(" isTarifaDolares =");
            query.append(objCliente.isTarifaDolares() ? 1 : 0);

            query.append(",");
            query.append(" isTerminosAceptado =");
            query.append(objCliente.isTerminosAceptado() ? 1 : 0);
            query.append(",");

            query.append(" flagHorarioEspecial =");
            query.append(objCliente.isFlagHorarioEspecial() ? 1 : 0);
            query.append(",");
            query.append(" isLogout =");
            query.append(objCliente.isLogout() ? 1 : 0);
            query.append(" ");
            query.append(" where idCliente = ");
            // The match uses the same id that the SET clause writes, so the row keeps its key.
            query.append(objCliente.getIdCliente());

            Log.d(getClass().getSimpleName(), "SQL <fnActualizarCliente>: " + query.toString());
            return executeSql(query.toString());
        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error SQL <fnActualizarCliente>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Lists typed favorites, meaning favorito 1, a non-negative id and tipofavorito above 0,
     * sorted by tipofavorito: the same set as the first block of listarFavoritos, without the
     * untyped or negative-id entries.
     */
    public ArrayList<BeanFavorito> getCustomFavorites() {

        // getXml throws Resources.NotFoundException when XmlIds.favoritosCustom names no XML
        // resource, which would end this call before the query runs.
        context.getResources().getXml(XmlIds.favoritosCustom).close();
        Log.d(getClass().getSimpleName(), "fnNewObtenerFavoritosCustom");
        StringBuilder query = new StringBuilder();
        query.append(" Select idLugarFavorito, idCliente, nombreOrigen, descripcionOrigen, latitudOrigen, longitudOrigen, nombreDestino, descripcionDestino, latitudDestino, longitudDestino ");
        query.append(", ruta, favorito, reciente,tipofavorito,nombreFavorito");
        query.append(" from TRLugarFavoritoRuta");
        query.append(" where favorito = 1");
        query.append(" and idLugarFavorito >= 0");
        query.append(" and tipofavorito > 0");
        query.append(" order by tipofavorito");

        final ArrayList<BeanFavorito> favoritos = new ArrayList<BeanFavorito>();

        query(query.toString(), new RowCallback() {

            @Override
            public void onRow(long rowNum, Cursor row) {
                BeanFavorito item = new BeanFavorito();
                item.setIdClienteFavorito(row.getInt(0));
                item.setIdCliente(row.getInt(1));
                item.setNombreOrigen(row.getString(2));
                item.setDescripcionOrigen(row.getString(3));
                item.setLatitudOrigen(row.getDouble(4));
                item.setLongitudOrigen(row.getDouble(5));
                item.setNombreDestino(row.getString(6));
                item.setDescripcionDestino(row.getString(7));
                item.setLatitudDestino(row.getDouble(8));
                item.setLongitudDestino(row.getDouble(9));
                item.setRuta(row.getInt(10) == 1);
                item.setFavorito(row.getInt(11) == 1);
                item.setReciente(row.getInt(12) == 1);
                item.setTipoFavorito(row.getInt(13));
                item.setNombreFavorito(row.getString(14));
                favoritos.add(item);
            }
        });

        return favoritos;
    }
}
