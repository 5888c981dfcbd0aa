-- The datalinks schema that EsacJDBCPooledConnection reads. A query of type 0 is SQL whose fields
-- (query_mapping) hold URLs; any other type is a link itself. {0} in a query stands for the id.
create schema if not exists datalinks;

create table if not exists datalinks.queries (
	service_id varchar not null,
	query_oid integer not null,
	query text not null,
	type integer not null,
	description text,
	primary key (service_id, query_oid)
);

create table if not exists datalinks.query_mapping (
	service_id varchar not null,
	query_oid integer not null,
	query_field varchar not null
);
